/*
 * Handles the server's answer to an exact-match remote query and picks the next step of a
 * key-by-key matching walk. A success code of 10000 with results either replaces or extends the
 * activity's matchingRemotes and posts a message to matchHandler, or, when one remote comes back
 * while OK marks exist, confirms that remote's first key and queries again. Empty or failed
 * answers skip the current key and query again with the same KeyMatchCondition. Every retry reads
 * and writes the activity's keyMatchCounts map, keyed by pageInfo.getNext_key(), so the whole
 * chain shares one count per key.
 */
package com.ixtetro.icontrol;

import com.ixtetro.icontrol.entity.KeyMatchCondition;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.ixtetro.icontrol.log.Logger;

import java.util.List;

class ExactMatchLoadCallback implements RemoteApiClient.ExactMatchedRemotesCallback {

    final ExactMatchRemoteActivity activity;
    private final KeyMatchCondition pageInfo;
    /**
     * True when this answer extends a list already shown. It decides between appending with
     * message 3002 and replacing with message 101.
     */
    private final boolean loadMore;

    ExactMatchLoadCallback(ExactMatchRemoteActivity activity, KeyMatchCondition pageInfo, boolean loadMore) {
        this.activity = activity;
        this.pageInfo = pageInfo;
        this.loadMore = loadMore;
    }

    @Override
    public void onExactMatchedRemotesLoaded(int retcode, List<Remote> remotes, boolean refreshSenseIds) {
        Logger.w("ExactMatchRemoteActivity", "onExactMatchedRemotesLoaded..............................mKeyMatchedCount.get(pageInfo.getNext_key()) = " + activity.keyMatchCounts.get(pageInfo.getNext_key()));
        if (retcode == 10000) {
            if (remotes != null && remotes.size() != 0) {
                // A lone result counts as decisive only once at least one key is marked OK.
                // Without OK marks a single remote falls through and is shown like any other list.
                if (remotes.size() == 1 && pageInfo.getOkMarks() != null && pageInfo.getOkMarks().size() > 0) {
                    // The stored count is unboxed, so an entry for the next key must already
                    // exist. For example, a stored 0 becomes 1 here.
                    activity.keyMatchCounts.put(pageInfo.getNext_key(), activity.keyMatchCounts.get(pageInfo.getNext_key()) + 1);
                    if (loadMore) {
                        activity.addInMatchingRemotes(remotes);
                        activity.matchHandler.sendMessage(activity.matchHandler.obtainMessage(3002));
                    } else {
                        activity.matchingRemotes = remotes;
                        Remote remote = remotes.get(0);
                        if (remote.getKeys() != null && remote.getKeys().size() > 0) {
                            // A count of 1 means this is the first lone hit for this key, so its
                            // first key is taken as confirmed and the query repeats. On a later
                            // hit the count is 2 or more, and the list is shown instead.
                            if (activity.keyMatchCounts.get(pageInfo.getNext_key()) == 1) {
                                RemoteKey key = remote.getKeys().get(0);
                                activity.addOkKey(key);
                                activity.doLoadExactMatchedRemotes(pageInfo, false);
                            } else {
                                activity.matchHandler.sendMessage(activity.matchHandler.obtainMessage(101));
                            }
                        } else {
                            activity.skipKey();
                            activity.doLoadExactMatchedRemotes(pageInfo, false);
                        }
                    }
                } else {
                    if (loadMore) {
                        Logger.i("ExactMatchRemoteActivity", "doLoadExactMatchedRemotes................加载更多完成.........remotes.size = " + remotes.size());
                        activity.addInMatchingRemotes(remotes);
                        activity.matchHandler.sendMessage(activity.matchHandler.obtainMessage(3002));
                    } else {
                        activity.matchingRemotes = remotes;
                        activity.matchHandler.sendMessage(activity.matchHandler.obtainMessage(101));
                    }
                }
            } else {
                // An empty page while loading more is ignored and leaves the shown list as it was.
                if (!loadMore) {
                    activity.matchingRemotes = remotes;
                    activity.skipKey();
                    activity.doLoadExactMatchedRemotes(pageInfo, loadMore);
                }
            }

        } else {
            activity.skipKey();
            activity.doLoadExactMatchedRemotes(pageInfo, loadMore);
        }
    }
}

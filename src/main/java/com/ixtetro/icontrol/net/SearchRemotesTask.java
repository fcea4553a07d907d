/*
 * Pages through remote search results, taking them from the local IR database first and falling
 * back to the official server. run counts local matches for the condition and returns the local
 * list if they reach past the requested page. Otherwise it checks connectivity, copies the
 * condition, shifts the page index past the local matches and posts the copy. The
 * SearchRemotesListener is called once per normal run with a code, a list and a page-over flag.
 */
package com.ixtetro.icontrol.net;

import java.util.List;

import com.ixtetro.icontrol.log.JsonUtils;
import com.ixtetro.icontrol.entity.Language;
import com.ixtetro.icontrol.model.remote.RemoteSearchCondition;

class SearchRemotesTask
		implements Runnable {
	private final RemoteApiClient.SearchRemotesListener listener;
	private final RemoteSearchCondition searchParams;
	final RemoteApiClient remoteService;

	SearchRemotesTask(RemoteApiClient remoteApiClient, RemoteSearchCondition remoteSearchCondition, RemoteApiClient.SearchRemotesListener searchRemotesListener) {
		remoteService = remoteApiClient;
		searchParams = remoteSearchCondition;
		listener = searchRemotesListener;
	}

	public void run() {
		LocalIrDb localIrDb = LocalIrDb.getIrDb("");
		int searchCount = localIrDb.getSearchCount(searchParams);

		com.ixtetro.icontrol.log.Logger.d(RemoteApiClient.TAG, (new StringBuilder()).append("searchReomtes................searchCount=").append(searchCount).toString());

		// Serve the page from the local database when it holds enough results
		if (searchCount > 0 && searchCount > searchParams.getPage_index() * searchParams.getPage_size()) {
			// With page_index 2 and page_size 10, more than 20 local matches are needed: 25
			// returns the local list, while 20 asks the server. The count and the list come from
			// separate queries, so an empty list still falls through to the server.
			List localRemotes = LocalIrDb.getIrDb("").searchRemotes(searchParams);
			if (localRemotes != null && localRemotes.size() > 0) {

				com.ixtetro.icontrol.log.Logger.i(RemoteApiClient.TAG, (new StringBuilder("searchReomtes......#########$$$$$$$$$$$$$#########.......本地云检索完成，返回结果。。。。local_remotes.size = ")).append(localRemotes.size()).toString());
				// Local results always report page-over false, so the caller can ask for the next
				// page, which may then reach the server.
				listener.onSearchRemotesLoaded(10000, localRemotes, false);
				return;
			}
		}
		if (!remoteService.isNetworkConnected()) {
			// When offline, a page that local data could not fill reports 12000 with no list.
			listener.onSearchRemotesLoaded(12000, null, false);
		} else {
			// Page index and language are set on the result of copy(), not on searchParams
			// directly.
			RemoteSearchCondition remotesearchcondition = searchParams.copy();
			int serverPageIndex;
			// Server page index, shifted past the results already found locally
			if (searchCount > 0) {
				// With 15 local matches, page 2 of size 10 gives (20-15)/10 = 0, and 5 matches for
				// page 3 gives (30-5)/10 = 2. Integer division truncates toward zero, so only a
				// gap of at least one page below zero, such as (20-35)/10 = -1, is clamped to 0.
				// With no local matches the index is sent unchanged.
				if ((serverPageIndex = (searchParams.getPage_index() * searchParams.getPage_size() - searchCount) / searchParams.getPage_size()) >= 0) remotesearchcondition.setPage_index(serverPageIndex);
				else remotesearchcondition.setPage_index(0);
			}
			RequestDto requestdto = new RequestDto(RemoteApiClient.appContext);
			// Each server search carries the device's current language value.
			remotesearchcondition.setLangue(Language.getLocalLangue().value());
			requestdto.setData(remotesearchcondition);
			com.ixtetro.icontrol.log.Logger.w(RemoteApiClient.TAG, (new StringBuilder("searchReomtes.............执行管库搜索..........pageInfo = ")).append(JsonUtils.toJSONString(remotesearchcondition)).toString());
			ResponseDto responsedto = remoteService.request(requestdto, "http://203.0.113.20:8080/icontrolofficial/services/remote/search_remote");
			// Any failure, including a nonzero result type, reports 10003 with page-over true and
			// no list.
			if (responsedto == null || responsedto.getResponseType() != 0 || responsedto.getData() == null || responsedto.getData().getResultType() != 0) {
				com.ixtetro.icontrol.log.Logger.e(RemoteApiClient.TAG, "searchReomtes.............管库搜索失败");
				listener.onSearchRemotesLoaded(10003, null, true);
			} else {
				List remotes = null;
				if (responsedto.getData().getConcernObj() != null) {
					// A missing concern object yields a null list that is still reported with
					// 10000. RemoteListType supplies the generic list type used for decoding.
					remotes = responsedto.getData().getConcernObj(new RemoteListType(this));

				}
				// The page_over flag from the response extras is passed straight to the listener.
				boolean pageOver = responsedto.getData().getExtraBoolean("page_over");

				listener.onSearchRemotesLoaded(10000, remotes, pageOver);
				com.ixtetro.icontrol.log.Logger.i(RemoteApiClient.TAG, (new StringBuilder("searchReomtes.............管库搜索完成....remotes = ")).append(remotes).toString());
			}
		}
	}
}

/*
 * Handles a downloaded remote for auto-match. When the result is 10000 and a remote is present, it
 * may rename the remote under a new local serial number. It then repairs key positions, saves the
 * remote through dataBaseManager, records a statistic and reports 1101 to matchHandler. Result
 * 20002 reports 1122, and anything else reports 1102.
 */
package com.ixtetro.icontrol;

import android.os.Message;

import com.elnotra.util.RemoteStatistics;
import com.elnotra.util.SharedPreferencesHelper;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteSourceType;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.net.RemoteApiClient;

class DownloadedRemoteCallback implements RemoteApiClient.DownloadListener {

    final AutoMatchRemoteActivity activity;

    DownloadedRemoteCallback(AutoMatchRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloaded(int resultCode, Remote remote) {
        Message msg = new Message();

        if (resultCode == 10000 && remote != null) {
            // Stored on the activity first, so the renaming below changes the same object the
            // activity holds.
            activity.currentRemote = remote;


            // Only remotes from the default source can be renumbered; others are saved with their
            // names unchanged.
            if (activity.currentRemote.getCtr_source_type() == RemoteSourceType._default.value()) {
                Logger.d("AutoMatchControllerActivity", "匹配到的是标准库中的遥控器....重新生成电器信息..##############...Machine.getSerialnumber = " + activity.currentRemote.getMachine().getSerialnumber());

                // Renumbering applies when the machine serial number starts with tjcn. It also
                // applies when the number starts with tjp and dataBaseManager does not report a
                // nice local cloud remote.
                if (activity.currentRemote.getMachine().getSerialnumber() != null && (activity.currentRemote.getMachine().getSerialnumber().indexOf("tjcn") == 0 ||
                        (activity.currentRemote.getMachine().getSerialnumber().indexOf("tjp") == 0 && !activity.dataBaseManager.isNiceLocalCloudRemote(activity.currentRemote)))) {

                    // arg1 is 1009 only when this renaming happens; otherwise it stays 0.
                    msg.arg1 = 1009;

                    SharedPreferencesHelper sharedPreferencesUtil = SharedPreferencesHelper.getSharedPreferencesHelper();

                    // The counter lives in default shared preferences, starts from 0 and goes up
                    // by one for each renamed remote.
                    int new_sn_int = sharedPreferencesUtil.getDefaultSharedPreferences().getInt("vaiable_auto_match_new_sn", 0) + 1;

                    String new_sn = "";
                    // Padded with zeros to at least three digits: a stored 7 gives 8 and "008", 41
                    // gives "042", and 999 gives "1000".
                    if (new_sn_int < 10) {
                        new_sn = "00" + new_sn_int;
                    } else if (new_sn_int >= 10 && new_sn_int < 100) {
                        new_sn = "0" + new_sn_int;
                    } else {
                        new_sn = "" + new_sn_int;
                    }

                    String old_name = activity.currentRemote.getName();
                    // The name and the display text get the same suffix, so a remote named TV
                    // becomes TV008.
                    activity.currentRemote.setName(old_name + new_sn);
                    activity.currentRemote.setDisplayText(old_name + new_sn);

                    // The machine serial number is replaced by the bare counter string, which no
                    // longer starts with tjcn or tjp.
                    activity.currentRemote.getMachine().setSerialnumber(new_sn);

                    Logger.e("AutoMatchControllerActivity", "getMatchedControllerData.........new_sn=" + new_sn);
                    // The counter is committed only after a rename, so a download without renaming
                    // never uses up a number.
                    sharedPreferencesUtil.getDefaultSharedPreferences().edit().putInt("vaiable_auto_match_new_sn", new_sn_int).commit();
                }
            }


            Logger.d("AutoMatchControllerActivity", "保存下载的数据....");
            // Key positions are repaired before saving, so the stored copy holds the repaired
            // layout.
            activity.dataBaseManager.repairKeyPositions(activity.currentRemote, false);
            activity.dataBaseManager.saveOrUpdateDownLoadedRemote(activity.currentRemote);

            Logger.d("AutoMatchControllerActivity", "设置结果消息类型 -> MSG_GET_MATCH_CONTROLLER_OK");
            msg.what = 1101;



            RemoteStatistics.onRemoteDownloadAutoMatch(activity.getApplicationContext());

        } else if (resultCode == 20002) {

            msg.what = 1122;
        } else {

            msg.what = 1102;
        }
        Logger.v("AutoMatchControllerActivity", "发送结果消息 -> msg.what=" + msg.what);
        // Every branch sends exactly one message per download.
        activity.matchHandler.sendMessage(msg);
    }
}

/*
 * Receives a notice fetched by IxtetroNoticeLoader and stores it in AppSettings only when the
 * return code is 10000 and a notice is present. Any other result is only logged, and the saved
 * notice stays as it was.
 */
package com.ixtetro.icontrol;

import com.elnotra.util.AppSettings;
import com.ixtetro.icontrol.entity.IxtetroNotice;
import com.ixtetro.icontrol.net.IxtetroNoticeLoader;
import com.ixtetro.icontrol.log.Logger;

class NoticeLoadedListener implements IxtetroNoticeLoader.IxtetroNoticeCallback {

    final IControlBaseActivity activity;

    NoticeLoadedListener(IControlBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIxtetroNoticeLoaded(IxtetroNotice notice, int retcode) {
        Logger.d("MyDebug", "onIxtetroNoticeLoaded.............errcode = " + retcode + ",notice");

        if (retcode == 10000 && notice != null) {
            AppSettings.getInstance().saveIxtetroNotice(notice);
        }
    }
}

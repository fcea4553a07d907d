package com.ixtetro.icontrol;

import com.ixtetro.icontrol.net.ApiClient;
import com.elnotra.util.AppSettings;

/**
 * Maps the donation result code from ApiClient to a message for ActivityUser's handler. A result
 * of -4 sends 1305, -3 sends 1303, -2 sends 1304, 10000 sends 1301, and any other code sends 1302.
 */
class DonationResultListener implements ApiClient.DonateListener {
    final ActivityUser user;

    DonationResultListener(ActivityUser user) {
        this.user = user;
    }

    @Override
    public void onDonated(int result) {
        switch (result) {
            case -4:
                user.handler.sendMessage(user.handler.obtainMessage(1305));
                break;
            case -3:
                user.handler.sendMessage(user.handler.obtainMessage(1303));
                break;
            case -2:
                user.handler.sendMessage(user.handler.obtainMessage(1304));
                break;
            case 10000:
                user.handler.sendMessage(user.handler.obtainMessage(1301));
                // Only a 10000 result also flags the user's assets as overdue in AppSettings.
                AppSettings.getInstance().setUserAssetsOverdue();
                break;
            default:
                user.handler.sendMessage(user.handler.obtainMessage(1302));
                break;

        }
    }
}

/*
 * Handles the confirm button of the share-coins dialog. When DialogViewShareCoins accepts its
 * input, the gold and silver counts and the email are passed to ActivityUser.shareCoins and the
 * dialog is closed.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

import com.elnotra.view.DialogViewShareCoins;

class ShareCoinsClickListener implements DialogInterface.OnClickListener {
    final ActivityUser user;

    private final DialogViewShareCoins coinsView;

    ShareCoinsClickListener(ActivityUser user, DialogViewShareCoins coinsView) {
        this.user = user;
        this.coinsView = coinsView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both shareCoins and dismiss are reached only when checkInput returns true.
        if (coinsView.checkInput()) {
            int share_gold_coins = coinsView.getShareGoldCoins();
            int share_silver_coins = coinsView.getShareSilverCoins();
            String email = coinsView.getEmail();

            user.shareCoins(share_gold_coins, share_silver_coins, email);

            dialog.dismiss();
        }
    }
}

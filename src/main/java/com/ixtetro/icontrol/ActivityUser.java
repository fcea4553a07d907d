/*
 * The account page of the signed-in user: nickname, e-mail and coins. It refreshes the user by
 * signing in again with the stored account, edits the nickname, shares coins with another user by
 * e-mail, opens the cloud sync and logs out after confirmation. Every server answer comes to
 * UserInfoHandler as a code (1106/1107 user updated or not, 1207 signed in again, 1301-1305 coins
 * shared or why not); AssetsOverdueReceiver reloads the page when the assets changed.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.elnotra.entity.CustomDialog;
import com.elnotra.util.AppSettings;
import com.elnotra.view.DialogViewShareCoins;
import com.ixtetro.icontrol.entity.User;
import com.ixtetro.icontrol.net.ApiClient;
import com.ixtetro.icontrol.pay.UserAssets;
import com.starone.icontrol.R;

public class ActivityUser extends IControlBaseActivity {

    Handler handler;
    CustomDialog waitingDialog;
    /**
     * The user on display, as the settings held it when the page was last filled.
     */
    User cachedUser;

    private TextView nicknameView;
    private TextView emailView;
    private TextView coinsView;
    private AssetsOverdueReceiver assetsOverdueReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_activity_user);
        handler = new UserInfoHandler(this);
        initViews();
        reloadUserInfo();

        assetsOverdueReceiver = new AssetsOverdueReceiver(this);
        registerReceiver(assetsOverdueReceiver, new IntentFilter("action_user_assets_overdue"));
    }

    @Override
    protected void initViews() {
        nicknameView = (TextView) findViewById(R.id.txtview_user_nickname);
        emailView = (TextView) findViewById(R.id.txtview_user_email);
        coinsView = (TextView) findViewById(R.id.txtview_user_coins);

        findViewById(R.id.btn_user_back).setOnClickListener(new UserBackClickListener(this));
        findViewById(R.id.btn_user_settings).setOnClickListener(new UserSettingsClickListener(this));
        findViewById(R.id.btn_user_refresh).setOnClickListener(new UserRefreshClickListener(this));
        findViewById(R.id.btn_user_share_coins).setOnClickListener(new UserShareCoinsClickListener(this));
        findViewById(R.id.btn_user_sync).setOnClickListener(new UserSyncClickListener(this));
        findViewById(R.id.btn_user_logout).setOnClickListener(new LogoutClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (assetsOverdueReceiver != null) {
            unregisterReceiver(assetsOverdueReceiver);
        }
    }

    /**
     * The header's back button.
     */
    void onBackClicked() {
        finish();
    }

    void syncUserData() {
        startActivity(new Intent(this, SceneRemoteSettingSyncActivity.class));
    }

    /**
     * Signs in again with the stored account, so the page shows what the server holds now.
     */
    void refreshUserData() {
        updateUser("login", AppSettings.getInstance().getUser(), 1207);
    }

    /**
     * Asks for a new nickname and hands it to the server.
     */
    void openUserSettings() {
        final EditText nicknameEdit = new EditText(this);
        nicknameEdit.setText(cachedUser.getNickName());
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.user_settings_nickname_title);
        builder.setView(nicknameEdit);
        builder.setPositiveButton(R.string.public_ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                String nickname = nicknameEdit.getText().toString().trim();
                if (nickname.length() == 0) {
                    return;
                }
                User user = AppSettings.getInstance().getUser();
                user.setNickName(nickname);
                updateUser("update_user_info", user, 1106);
            }
        });
        builder.setNegativeButton(cancelText, null);
        builder.create().show();
    }

    /**
     * Posts the account to the user service; the user answered is stored and okWhat goes to the
     * handler, no answer gives 1107.
     */
    private void updateUser(final String service, final User account, final int okWhat) {
        waitingDialog = createWaitingDialog(getString(R.string.user_waiting));
        waitingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                User user = TiQiaLoginActivity.requestUser(getApplicationContext(), service, account);
                if (user != null) {
                    AppSettings.getInstance().setUser(user);
                    handler.sendEmptyMessage(okWhat);
                } else {
                    handler.sendEmptyMessage(1107);
                }
            }
        }).start();
    }

    /**
     * Logs out at once, without the confirmation LogoutClickListener asks for.
     */
    void logoutUser() {
        AppSettings.getInstance().setAutoLogin(false);
        sendActionBroadcast("com.elnotra.broadcast.logout");
        finish();
    }

    /**
     * Opens the dialog that shares coins with another user by e-mail.
     */
    void showShareCoinsDialog() {
        DialogViewShareCoins shareView = new DialogViewShareCoins(this);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.user_share_coins_title);
        builder.setView(shareView);
        builder.setPositiveButton(R.string.public_ok, new ShareCoinsClickListener(this, shareView));
        builder.setNegativeButton(cancelText, null);
        builder.create().show();
    }

    /**
     * Gold and silver coins go as two donations (share types 1 and 2); each answer comes to the
     * handler through DonationResultListener.
     */
    void shareCoins(int goldCoins, int silverCoins, String email) {
        waitingDialog = createWaitingDialog(getString(R.string.user_waiting));
        waitingDialog.show();
        ApiClient apiClient = ApiClient.getInstance(getApplicationContext());
        if (goldCoins > 0) {
            apiClient.donate(cachedUser.getId(), email, goldCoins, 1, new DonationResultListener(this));
        }
        if (silverCoins > 0) {
            apiClient.donate(cachedUser.getId(), email, silverCoins, 2, new DonationResultListener(this));
        }
    }

    void onQuicklySignInOk() {
        reloadUserInfo();
    }

    void refreshUserInfo() {
        cachedUser = AppSettings.getInstance().getUser();
        nicknameView.setText(cachedUser.getNickName());
        emailView.setText(cachedUser.getEmail());
    }

    /**
     * Loads the user's coins from the server; the count is shown when it comes.
     */
    void refreshUserAssets() {
        ApiClient.getInstance(getApplicationContext()).getUserAssets(cachedUser.getId(), new ApiClient.AssetsListener() {
            @Override
            public void onAssetsLoaded(final int result, final UserAssets userAssets) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 10000 && userAssets != null) {
                            coinsView.setText(getString(R.string.user_coins, userAssets.getCoins()));
                        } else {
                            coinsView.setText(R.string.user_coins_unknown);
                        }
                    }
                });
            }
        });
    }

    void resetUserInfo() {
        nicknameView.setText("");
        emailView.setText("");
        coinsView.setText("");
    }

    void reloadUserInfo() {
        refreshUserInfo();
        refreshUserAssets();
    }
}

/*
 * The More page, embedded in MainActivity's container: the IR device in use, the account (the
 * signed-in user's nickname, or a sign-in row), the cloud sync of scenes and remotes, the scene
 * manager and the update check. MoreStateReceiver keeps the device name and the account row in step
 * with the device's light and with sign-in and logout; MoreTouchListener colours the device row
 * while it is pressed.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elnotra.dev.DeviceNames;
import com.elnotra.util.AppSettings;
import com.ixtetro.icontrol.entity.User;
import com.starone.icontrol.R;

public class MoreActivity extends IControlBaseActivity {

    /**
     * Text colours of the device row: pressed, at rest, and the device name at rest.
     */
    static int pressedColor;
    static int normalColor;
    static int defaultTextColor;

    View rootView;
    TextView deviceNameView;
    TextView nicknameView;
    View accountView;

    private MoreStateReceiver stateReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_more);

        // The receiver is made first: the account row's listeners reach this screen through it.
        stateReceiver = new MoreStateReceiver(this);
        initViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_action_green_light");
        filter.addAction("com.elnotra.broadcast.login_success");
        filter.addAction("com.elnotra.broadcast.logout");
        registerReceiver(stateReceiver, filter);
    }

    @Override
    protected void initViews() {
        pressedColor = getResources().getColor(R.color.more_text_pressed);
        normalColor = getResources().getColor(R.color.more_text_normal);
        defaultTextColor = getResources().getColor(R.color.more_text_default);

        rootView = findViewById(R.id.llayout_more_root);

        View deviceRow = findViewById(R.id.rlayout_more_device);
        deviceRow.setOnTouchListener(new MoreTouchListener(this));
        deviceRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result reaches DevCheckHandler; a device found turns the light green.
                deviceManager.sendCheckDevsRequest();
            }
        });
        deviceNameView = (TextView) findViewById(R.id.txtview_more_device_name);
        deviceNameView.setText(DeviceNames.getDeviceName(deviceManager.getDeviceType()));

        nicknameView = (TextView) findViewById(R.id.txtview_more_nickname);
        accountView = findViewById(R.id.rlayout_more_account);
        User user = AppSettings.getInstance().getUser();
        if (AppSettings.getInstance().isAutoLogin() && user != null) {
            nicknameView.setText(user.getNickName());
            accountView.setOnClickListener(new UserClickListener(stateReceiver));
        } else {
            nicknameView.setText(R.string.layout_mote_account_not_login);
            accountView.setOnClickListener(new LoginClickListener(stateReceiver));
        }

        findViewById(R.id.txtview_more_sync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sync works on the signed-in user's settings; without one, sign in first.
                if (!AppSettings.getInstance().isAutoLogin() || AppSettings.getInstance().getUser() == null) {
                    startActivity(new Intent(MoreActivity.this, TiQiaLoginActivity.class));
                    return;
                }
                Intent intent = new Intent(MoreActivity.this, SceneRemoteSettingSyncActivity.class);
                // 101: back from the sync returns to this page
                intent.putExtra("intent_params_key_where_from", 101);
                startActivity(intent);
            }
        });
        findViewById(R.id.txtview_more_scenes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MoreActivity.this, SceneActivity.class));
            }
        });
        findViewById(R.id.txtview_more_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
        }
    }
}

/*
 * Lists the stored room configs and decides which one becomes the current config when the user
 * leaves. Tapping an item, or receiving the edit broadcast, stores that config in controlApp as
 * the editing config and opens RoomConfigEditActivity, whose initViews picks it up. The add button
 * opens the editor for a result, and code 2112 from a new insert selects the new, last entry. A
 * receiver registered in onCreate and unregistered in onDestroy handles edit and delete actions by
 * list position. Leaving through back or the left button broadcasts the change and makes sure a
 * current config is set.
 */
package com.ixtetro.icontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elnotra.database.DataBaseManager;
import com.elnotra.util.RemoteStateHolder;
import com.elnotra.util.IxtetroEpgUtil;
import com.elnotra.view.RoomConfigAdapter;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.tv.entity.RoomConfig;
import com.ixtetro.icontrol.log.Logger;

import java.util.List;

public class RoomConfigMainActivity extends IControlBaseActivity {

    ListView roomConfigList;
    private BroadcastReceiver receiver;
    private RelativeLayout leftBtnLayout;
    private RelativeLayout rightBtnLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_room_config_main);
        registerRoomConfigReceiver();
        initViews();
        markRoomConfigChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from the editor rebuilds the list so inserts, updates and deletes show up.
        refreshRoomConfigList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back goes to setDefaultRoomConfig, which also closes the screen.
        setDefaultRoomConfig();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2112 comes from the editor after inserting a new config. The new config, the last
        // adapter entry (the list is in insertion order), is enabled if needed, made current and
        // broadcast.
        if (resultCode == 2112) {
            if (roomConfigList.getAdapter() != null && roomConfigList.getAdapter().getCount() != 0) {
                RoomConfigAdapter adapter = (RoomConfigAdapter) roomConfigList.getAdapter();
                RoomConfig roomConfigInfo = adapter.getItem(adapter.getCount() - 1);
                if (!roomConfigInfo.isEnable()) {
                    roomConfigInfo.setEnable(true);
                    DataBaseManager.getDataBaseManager().enableRoomConfig(roomConfigInfo);
                }
                controlApp.setRoomConfig(roomConfigInfo);
                adapter.notifyDataSetChanged();
                Logger.d("RoomConfigMainActivity", "选定配置....发出“房间配置改变”广播............");
                Intent intent = new Intent("com.elnotra.broadcast.room_config_changed");
                sendBroadcast(intent);// 通知界面，用户选定了配置
            }
        }
    }

    /**
     * Finds the list view on first call only, then builds a new adapter from the database each
     * time it runs.
     */
    private void refreshRoomConfigList() {
        if (roomConfigList == null) {
            roomConfigList = (ListView) findViewById(R.id.listview_tv_forenotice_channel_configs);
        }
        List<RoomConfig> roomConfigs = DataBaseManager.getDataBaseManager().getRoomConfigs();
        final RoomConfigAdapter adapter = new RoomConfigAdapter(getApplicationContext(), roomConfigs);
        roomConfigList.setAdapter(adapter);
        roomConfigList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RoomConfig roomConfig = adapter.getItem(position);
                controlApp.setEditingRoomConfig(roomConfig);
                startActivity(new Intent(RoomConfigMainActivity.this, RoomConfigEditActivity.class));
            }
        });
    }

    @Override
    protected void initViews() {
        Logger.d("RoomConfigMainActivity", "initWidget...............................");

        refreshRoomConfigList();

        leftBtnLayout = (RelativeLayout) findViewById(R.id.rlayout_left_btn);
        leftBtnLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setDefaultRoomConfig();
            }
        });

        rightBtnLayout = (RelativeLayout) findViewById(R.id.rlayout_right_btn);
        rightBtnLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RoomConfigMainActivity.this, RoomConfigEditActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        CheckBox epgSettingCheckBox = (CheckBox) findViewById(R.id.checkbox_epg_setting);
        if (IxtetroEpgUtil.getInstance().isNeedGoTvShow()) {
            epgSettingCheckBox.setChecked(true);
        } else {
            epgSettingCheckBox.setChecked(false);
        }
        epgSettingCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    IxtetroEpgUtil.getInstance().setNeedGoTvShow(true);
                } else {
                    IxtetroEpgUtil.getInstance().setNeedGoTvShow(false);
                }
            }
        });
    }

    private void registerRoomConfigReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction() != null) {
                    // -1 means no position was sent. The edit action then does nothing, and the
                    // delete action refreshes without changing the current config.
                    int position = intent.getIntExtra("roomconfg_position", -1);
                    if (intent.getAction().equals("intent_action_edit_roomconfg")) {
                        if (position != -1) {
                            RoomConfig roomConfig = ((RoomConfigAdapter) roomConfigList.getAdapter()).getItem(position);
                            controlApp.setEditingRoomConfig(roomConfig);
                            startActivity(new Intent(RoomConfigMainActivity.this, RoomConfigEditActivity.class));
                        }
                    } else if (intent.getAction().equals("intent_action_roomconfg_deleted")) {
                        refreshRoomConfigList();
                        // After a delete, the first remaining config becomes current, or null when
                        // the list is empty.
                        if (position != -1) {
                            if (roomConfigList.getAdapter() != null && roomConfigList.getAdapter().getCount() > 0) {
                                RoomConfig roomConfig = ((RoomConfigAdapter) roomConfigList.getAdapter()).getItem(0);
                                controlApp.setRoomConfig(roomConfig);
                            } else {
                                controlApp.setRoomConfig(null);
                            }
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("intent_action_edit_roomconfg");
        filter.addAction("intent_action_roomconfg_deleted");
        registerReceiver(receiver, filter);
    }

    /**
     * Broadcasts the change first. With no current config, the first list entry is enabled if
     * needed and made current; an empty list leaves it null. With a current config,
     * RemoteStateHolder verifies its remote instead. The screen then closes.
     */
    final void setDefaultRoomConfig() {

        Intent intent = new Intent("com.elnotra.broadcast.room_config_changed");
        sendBroadcast(intent);// 通知界面，用户选定了配置
        Logger.d("RoomConfigMainActivity", "setDefaultRoomCfg......从配置页面返回时。设置默认的配置...........mApplication.getRoomConfig() = " + controlApp.getRoomConfig());
        if (controlApp.getRoomConfig() == null) {
            RoomConfigAdapter roomConfigAdapter = (RoomConfigAdapter) roomConfigList.getAdapter();
            if (roomConfigAdapter.getCount() > 0) {
                RoomConfig roomConfig = roomConfigAdapter.getItem(0);
                if (!roomConfig.isEnable()) {
                    roomConfig.setEnable(true);
                    DataBaseManager.getDataBaseManager().enableRoomConfig(roomConfig);
                }
                controlApp.setRoomConfig(roomConfig);
            }
        } else {
            RemoteStateHolder.getRemoteStateManager().verifyRoomCfgRemote();
        }

        Logger.d("RoomConfigMainActivity", "setDefaultRoomCfg.......发出“房间配置改变”广播............");
        finish();
    }
}

/*
 * Lets the user create, edit or delete one room's TV configuration: the room name, scene,
 * province, city, provider and remote. initViews decides which config is being edited, either one
 * handed over through controlApp or JSON from the launching intent, and wires the spinners into a
 * chain. Choosing a province fills the city spinner, and choosing a city starts a background load
 * of that city's and provider's remotes. refreshRemoteSpinner then shows those remotes, and
 * choosing one runs loadTestKeys to show up to four testable keys. The next-step button turns the
 * current selections into a RoomConfig through buildRoomConfig, inserts or updates it, broadcasts
 * the change and finishes.
 */
package com.ixtetro.icontrol;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elnotra.database.DataBaseManager;
import com.elnotra.entity.CustomDialog;
import com.elnotra.util.RemoteStateHolder;
import com.elnotra.view.CityAdapter;
import com.elnotra.view.KeyAdapter;
import com.elnotra.view.ProviderAdapter;
import com.elnotra.view.ProvinceAdapter;
import com.elnotra.view.RemoteAdapter;
import com.elnotra.view.SceneSpinnerAdapter;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.location.LocManager;
import com.ixtetro.icontrol.tv.entity.City;
import com.ixtetro.icontrol.tv.entity.CityProviderRemote;
import com.ixtetro.icontrol.tv.entity.Provider;
import com.ixtetro.icontrol.tv.entity.Province;
import com.ixtetro.icontrol.tv.entity.RoomConfig;
import com.ixtetro.icontrol.log.JsonUtils;
import com.ixtetro.icontrol.log.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomConfigEditActivity extends IControlBaseActivity {

    Spinner sceneSpinner;
    Spinner provinceSpinner;
    Spinner citySpinner;
    Spinner providerSpinner;
    Spinner remoteSpinner;

    private TextView titleView;
    private RelativeLayout leftBtnLayout;
    private RelativeLayout rightBtnLayout;
    private EditText roomNameEdit;
    private Button nextStepButton;
    private Button goMatchRemoteButton;
    EditText customProviderEdit;
    RelativeLayout customProviderLayout;
    Button customProviderOkButton;
    City locate_city = null;
    List<CityProviderRemote> cityProviderRemotes;
    List<Remote> remoteList;
    /**
     * Cache of key lists per remote id, read by loadTestKeys. A remote with no entry here shows no
     * test keys.
     */
    Map<String, List<RemoteKey>> keysByRemoteId = new HashMap<String, List<RemoteKey>>();
    /**
     * Created at the end of initViews. Message what 1 or 2 re-enables the remote spinner and
     * next-step button and shows a failure toast, or the text carried in msg.obj for what 2.
     */
    Handler handler;
    /**
     * Created on first use in loadCityProviderRemotes and reused for later loads.
     */
    CustomDialog loadingDialog;

    private ProgressBar loadingProgress;
    private GridView testKeysGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_room_config_edit);
        initViews();
        markRoomConfigChanged();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Config handed over through controlApp, set when returning from remote matching or when
     * chosen in the list screen. It also tells refreshRemoteSpinner which remote to preselect, and
     * is cleared after that first use.
     */
    RoomConfig editingRoomConfig;

    /**
     * The config being edited, or null when a new one is being created. next-step treats null or
     * id 0 as an insert.
     */
    RoomConfig roomConfig;

    @Override
    protected void initViews() {

        Logger.d("RoomConfigEditActivity", "initWidget...............................");
        roomNameEdit = (EditText) findViewById(R.id.edittxt_room_config_name);
        customProviderEdit = (EditText) findViewById(R.id.edittext_room_config_select_provider_custom);
        sceneSpinner = (Spinner) findViewById(R.id.spinner_room_config_select_scene);
        final List<Scene> scenes = RemoteStateHolder.getRemoteStateManager().getScenes();
        SceneSpinnerAdapter sceneAdapter = new SceneSpinnerAdapter(getApplicationContext(), scenes);
        sceneAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        sceneSpinner.setAdapter(sceneAdapter);
        customProviderOkButton = (Button) findViewById(R.id.btn_room_config_select_provider_custom_ok);
        customProviderLayout = (RelativeLayout) findViewById(R.id.rlayout_room_config_select_provider_custom);
        leftBtnLayout = (RelativeLayout) findViewById(R.id.rlayout_left_btn);
        rightBtnLayout = (RelativeLayout) findViewById(R.id.rlayout_right_btn);
        loadingProgress = (ProgressBar) findViewById(R.id.progressbar_loading_test_key);
        testKeysGrid = (GridView) findViewById(R.id.gridview_test_keys);

        // A handed-over config wins over the intent extra. It is cleared in controlApp right away
        // so a later opening of this screen does not pick it up again.
        editingRoomConfig = controlApp.getEditingRoomConfig();
        if (editingRoomConfig != null) {
            Logger.d("RoomConfigEditActivity", "initWidget...............................是从自动匹配遥控器完成后跳转过来的.....mRoomConfigEditingInfo = " + JsonUtils.toJSONString(editingRoomConfig));
            roomConfig = editingRoomConfig;
            controlApp.setEditingRoomConfig(null);
        } else {
            String config_json = getIntent().getStringExtra("intent_params_roomconfg_json");
            roomConfig = JSON.parseObject(config_json, RoomConfig.class);
            Logger.w("RoomConfigEditActivity", "initWidget.............mRoomConfig = " + JsonUtils.toJSONString(roomConfig));
        }
        titleView = (TextView) findViewById(R.id.txtview_title);
        // Three cases follow. A config from the intent shows its name as the title, shows the
        // delete button and locks the scene to the one with the config's name. No config at all
        // preselects the currently displayed scene and leaves the spinner clickable. A handed-over
        // config matches neither branch and leaves the scene spinner untouched.
        if (roomConfig != null && editingRoomConfig == null) {
            /**
             * 指定房间配置修改
             */
            titleView.setText(roomConfig.getConfig_name());
            rightBtnLayout.setVisibility(View.VISIBLE);
            if (scenes != null) {
                for (int i = 0; i < scenes.size(); i++) {
                    Scene scene = scenes.get(i);
                    if (scene != null && scene.getName() != null && scene.getName().equals(roomConfig.getConfig_name())) {
                        sceneSpinner.setSelection(i);
                        break;
                    }
                }
            }

            sceneSpinner.setClickable(false);

        } else if (roomConfig == null && editingRoomConfig == null) {
            /**
             *  自定义新增房间配置
             */
            Scene scene = RemoteStateHolder.getRemoteStateManager().getDisplayedScene();
            if (scenes != null && scene != null) {
                for (int i = 0; i < scenes.size(); i++) {
                    Scene sc = scenes.get(i);
                    if (sc != null && sc.getName() != null && sc.getName().equals(scene.getName())) {
                        sceneSpinner.setSelection(i);
                        break;
                    }
                }
            }
            sceneSpinner.setClickable(true);
        }
        leftBtnLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendBroadcast(new Intent("com.elnotra.broadcast.room_config_changed"));
                Logger.d("RoomConfigEditActivity", "通知“房间配置改变”...............................");

                finish();
            }
        });
        rightBtnLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refuses to delete when only one config is stored, so the database always keeps
                // at least one.
                List<RoomConfig> roomConfigs = DataBaseManager.getDataBaseManager().getRoomConfigs();
                if (roomConfigs.size() == 1) {
                    Toast.makeText(getApplicationContext(), R.string.RoomConfigEditActivity_min_room_cfg_count, Toast.LENGTH_SHORT).show();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(RoomConfigEditActivity.this);
                builder.setTitle(R.string.RoomConfigEditActivity_delete_room_cfg_confirm).setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The config whose name equals the custom scene's name cannot be deleted.
                        // A missing custom scene only shows a toast and then goes on with the
                        // delete.
                        Scene customScene = RemoteStateHolder.getRemoteStateManager().getCustomScene();
                        if (customScene == null || customScene.getName() == null) {
                            Toast.makeText(getApplicationContext(), R.string.RoomConfigEditActivity_delete_failed, Toast.LENGTH_SHORT).show();
                        } else if (customScene.getName().equals(roomConfig.getConfig_name())) {
                            Toast.makeText(getApplicationContext(), R.string.RoomConfigEditActivity_del_quick_scene, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        DataBaseManager.getDataBaseManager().deleteRoomConfig(roomConfig);
                        List<RoomConfig> roomConfigs = DataBaseManager.getDataBaseManager().getRoomConfigs();

                        // After deleting, the first remaining config becomes the enabled one in use
                        // and the guide page is brought to the top. With none left, the user goes
                        // to the remote page.
                        if (roomConfigs.size() > 0) {
                            roomConfig = DataBaseManager.getDataBaseManager().getRoomConfigs().get(0);
                            DataBaseManager.getDataBaseManager().enableRoomConfig(roomConfig);
                            controlApp.setRoomConfig(roomConfig);
                            sendBroadcast(new Intent("com.elnotra.broadcast.room_config_changed"));
                            Intent intent = new Intent(RoomConfigEditActivity.this, MainActivity.class);
                            intent.putExtra("intent_params_key_navigation", MainActivity.Navigation.TV.value());
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {

                            RemoteStateHolder manager = RemoteStateHolder.getRemoteStateManager();
                            if (manager.getScenes() == null || manager.getScenes().size() == 0) {
                                Intent intent = new Intent(RoomConfigEditActivity.this, MainActivity.class);
                                intent.putExtra("intent_params_key_navigation", MainActivity.Navigation.REMOTE.value());
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(RoomConfigEditActivity.this, MainActivity.class);
                                intent.putExtra("intent_params_key_navigation", MainActivity.Navigation.REMOTE.value());
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    }
                }).setNegativeButton(R.string.public_cancel, null).show();

            }
        });

        provinceSpinner = (Spinner) findViewById(R.id.spinner_room_config_select_province);
        citySpinner = (Spinner) findViewById(R.id.spinner_room_config_select_city);
        providerSpinner = (Spinner) findViewById(R.id.spinner_room_config_select_provider);
        remoteSpinner = (Spinner) findViewById(R.id.spinner_room_config_select_remote);
        List<Province> provinces = DataBaseManager.getDataBaseManager().getProvinces();
        final ProvinceAdapter provinceListAdapter = new ProvinceAdapter(getApplicationContext(), provinces);
        provinceListAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        provinceSpinner.setAdapter(provinceListAdapter);
        CityAdapter cityListAdapter = new CityAdapter(getApplicationContext());
        cityListAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityListAdapter);
        ProviderAdapter providerListAdapter = new ProviderAdapter(getApplicationContext());
        providerListAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        providerSpinner.setAdapter(providerListAdapter);

        // With no saved city (city id 0) and no handed-over config, the province is preselected
        // from the located city, looked up once and kept in locate_city. Otherwise the saved
        // province id is matched. The loops do not break, so the last matching index would be
        // selected.
        if (roomConfig == null || roomConfig.getCity_id() == 0) {
            if (editingRoomConfig == null) {
                Logger.e("RoomConfigEditActivity", "无配置时根据定位设定省份及城市...............");
                if (LocManager.getLocManager(getApplicationContext()).getLocationInfo() != null) {
                    if (locate_city == null) {
                        locate_city = DataBaseManager.getDataBaseManager().getLocateCity(LocManager.getLocManager(getApplicationContext()).getLocationInfo());
                    }
                    Logger.w("RoomConfigEditActivity", "无配置时根据定位设定省份及城市...............locate_city = " + JsonUtils.toJSONString(locate_city));
                    if (locate_city != null && provinces != null) {
                        for (int i = 0; i < provinces.size(); i++) {
                            if (locate_city.getProvince_id() == provinces.get(i).getProvince_id()) {
                                provinceSpinner.setSelection(i);
                            }
                        }
                    }
                }
            }
        } else {
            if (provinces != null) {
                for (int i = 0; i < provinces.size(); i++) {
                    if (roomConfig.getProvince_id() == provinces.get(i).getProvince_id()) {
                        provinceSpinner.setSelection(i);
                    }
                }
            }
        }
        provinceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is the placeholder entry, so it loads no cities.
                if (position == 0) {
                    return;
                }
                Province province = provinceListAdapter.getItem(position);
                // The city spinner is refilled with the cities of the province.
                // Selection is then forced to index 0, which the city listener itself ignores as
                // the placeholder.
                ArrayList<City> cities = new ArrayList<City>(DataBaseManager.getDataBaseManager().getCities(province.getProvince_id()));

                CityAdapter cityAdapter = (CityAdapter) citySpinner.getAdapter();
                cityAdapter.setCities(cities);

                citySpinner.setVisibility(View.VISIBLE);
                citySpinner.setPrompt("请选择" + province.getProvince_name());

                if (citySpinner.getAdapter() != null && citySpinner.getAdapter().getCount() > 0) {
                    citySpinner.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is the placeholder. For a real city, the current provider id is read (0
                // when the provider spinner is empty) and passed on, and loadCityProviderRemotes
                // does nothing until both ids are non-zero.
                if (position == 0) {
                    return;
                }
                int city_id = ((CityAdapter) citySpinner.getAdapter()).getItem(position).getCity_id();
                int provider_id = 0;
                if (providerSpinner.getAdapter() != null && providerSpinner.getAdapter().getCount() > 0) {
                    provider_id = ((ProviderAdapter) providerSpinner.getAdapter()).getItem(providerSpinner.getSelectedItemPosition()).getId();
                }
                loadCityProviderRemotes(city_id, provider_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        providerSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Another provider reloads the remotes of the chosen city, if one is chosen.
                if (citySpinner.getSelectedItemPosition() > 0) {
                    int city_id = ((CityAdapter) citySpinner.getAdapter()).getItem(citySpinner.getSelectedItemPosition()).getCity_id();
                    loadCityProviderRemotes(city_id, ((ProviderAdapter) providerSpinner.getAdapter()).getItem(position).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        nextStepButton = (Button) findViewById(R.id.btn_channel_config_next_step);
        nextStepButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validation checks the name first, then the province, then the city. A province
                // or city whose name equals the first entry of select_province_city_texts counts
                // as not chosen.
                String room_name = roomNameEdit.getEditableText().toString().trim();
                if (room_name.length() == 0) {
                    Toast.makeText(getApplicationContext(), R.string.RoomConfigEditActivity_room_cfg_name_empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (provinceListAdapter.getItem(provinceSpinner.getSelectedItemPosition()).getProvince_name().equals(getResources().getStringArray(R.array.select_province_city_texts)[0])) {
                    Toast.makeText(getApplicationContext(), R.string.RoomConfigEditActivity_please_select_province, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (((CityAdapter) citySpinner.getAdapter()).getItem(citySpinner.getSelectedItemPosition()).getCity_name().equals(getResources().getStringArray(R.array.select_province_city_texts)[0])) {
                    Toast.makeText(getApplicationContext(), R.string.RoomConfigEditActivity_please_select_city, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The new object keeps the edited config's id, so a non-zero id leads to an update
                // and id 0 or no config leads to an insert.
                RoomConfig room_config = buildRoomConfig();
                if (roomConfig != null) {
                    room_config.setId(roomConfig.getId());
                }
                controlApp.setRoomConfig(room_config);
                if (roomConfig == null || roomConfig.getId() == 0) {

                    // New configs are enabled and become roomConfig. Result code 2112 tells the
                    // list screen to select and enable its new entry.
                    room_config.setEnable(true);
                    roomConfig = room_config;

                    DataBaseManager.getDataBaseManager().saveRoomConfig(room_config);
                    Logger.d("RoomConfigEditActivity", "添加收视频道配置room_cfg==" + JsonUtils.toJSONString(roomConfig));
                    setResult(2112);
                } else {
                    DataBaseManager.getDataBaseManager().saveRoomConfig(room_config);
                }

                // Runs for both insert and update, so the saved config is always the enabled one
                // when this screen closes.
                DataBaseManager.getDataBaseManager().enableRoomConfig(room_config);

                Logger.d("RoomConfigEditActivity", "添加收视频道remote_id==" + (roomConfig.getRemote_id()));

                sendBroadcast(new Intent("com.elnotra.broadcast.room_config_changed"));
                finish();
            }
        });

        goMatchRemoteButton = (Button) findViewById(R.id.btn_room_config_go_match_remote);
        goMatchRemoteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The config being edited goes along, so the matcher can give it the matched remote
                // and come back here.
                RoomConfig editing = buildRoomConfig();
                if (roomConfig != null) {
                    editing.setId(roomConfig.getId());
                }
                controlApp.setEditingRoomConfig(editing);
                startActivity(new Intent(RoomConfigEditActivity.this, MachineTypeSelectActivity.class));
            }
        });
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    remoteSpinner.setEnabled(true);
                    nextStepButton.setEnabled(true);
                    Toast.makeText(RoomConfigEditActivity.this, R.string.RoomConfigEditActivity_load_remote_key_failed, Toast.LENGTH_SHORT).show();
                } else if (msg.what == 2) {
                    remoteSpinner.setEnabled(true);
                    nextStepButton.setEnabled(true);
                    if (msg.obj == null) {
                        Toast.makeText(RoomConfigEditActivity.this, R.string.RoomConfigEditActivity_load_remote_key_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RoomConfigEditActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    /**
     * Reads the current selection of the province, city and provider spinners, so all three must
     * have adapters with a selected item. The remote id is set only when the remote spinner has a
     * selected CityProviderRemote; otherwise it is left unset.
     */
    final RoomConfig buildRoomConfig() {
        RoomConfig room_config = new RoomConfig();
        room_config.setConfig_name(roomNameEdit.getEditableText().toString().trim());
        room_config.setProvince_id(((ProvinceAdapter) provinceSpinner.getAdapter()).getItem(provinceSpinner.getSelectedItemPosition()).getProvince_id());
        room_config.setCity_id(((CityAdapter) citySpinner.getAdapter()).getItem(citySpinner.getSelectedItemPosition()).getCity_id());
        Provider provider = ((ProviderAdapter) providerSpinner.getAdapter()).getItem(providerSpinner.getSelectedItemPosition());
        room_config.setProvider_id(provider.getId());
        room_config.setProvider(provider);
        // The channel numbers stay those stored for the config being edited.
        room_config.setChannelNums(roomConfig == null ? null : roomConfig.getChannelNums());

        if (remoteSpinner.getSelectedItem() != null) {
            CityProviderRemote cityProviderRemote = (CityProviderRemote) remoteSpinner.getSelectedItem();
            if (cityProviderRemote != null) {
                room_config.setRemote_id(cityProviderRemote.getRemote_id());
            }
        }
        return room_config;
    }

    /**
     * 加载城市指定运营商的本地可选遥控器
     */
    private void loadCityProviderRemotes(int city_id, int provider_id) {
        Logger.d("RoomConfigEditActivity", "loadCityProviderRemotes.......加载运营商的推荐遥控器及本地可选遥控器.......city_id = " + city_id + ",provider_id = " + provider_id);
        // Either id being 0 means the selection is incomplete. For example, city 12 with provider
        // 0 returns here without showing the dialog or starting the thread.
        if (city_id == 0 || provider_id == 0) return;
        if (loadingDialog == null) {
            loadingDialog = createWaitingDialog(getString(R.string.public_loading));
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The previous result list is dropped before the worker thread starts, which receives this
        // activity and both ids.
        cityProviderRemotes = null;
        new Thread(new CityProviderRemotesLoadTask(this, city_id, provider_id)).start();
    }

    /**
     * Shows the loaded cityProviderRemotes in the remote spinner. An empty or null result clears
     * the spinner, disables next-step, and makes every touch on the spinner repeat the notice
     * instead of opening it, until a later non-empty result.
     */
    final void refreshRemoteSpinner() {

        Logger.d("RoomConfigEditActivity", "refrashRemoteSpinner................mCityProviderRemotes = " + JsonUtils.toJSONString(cityProviderRemotes));
        if (cityProviderRemotes == null || cityProviderRemotes.size() == 0) {
            Toast.makeText(getApplicationContext(), R.string.RoomConfigEditActivity_empty_remotes_notice, Toast.LENGTH_LONG).show();
            if (remoteSpinner.getAdapter() != null) {
                ((RemoteAdapter) remoteSpinner.getAdapter()).clearRemotes();
            }
            nextStepButton.setEnabled(false);
            remoteSpinner.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Toast.makeText(getApplicationContext(), R.string.RoomConfigEditActivity_empty_remotes_notice, Toast.LENGTH_LONG).show();
                    return true;
                }
            });
        } else {
            Logger.d("RoomConfigEditActivity", "refrashRemoteSpinner................mCityProviderRemotes.size = " + cityProviderRemotes.size());
            final RemoteAdapter cityProviderRemotesAdapter = new RemoteAdapter(getApplicationContext(), cityProviderRemotes);
            cityProviderRemotesAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            remoteSpinner.setAdapter(cityProviderRemotesAdapter);
            remoteSpinner.setOnTouchListener(null);
            nextStepButton.setEnabled(true);
            // A handed-over remote id takes priority and is consumed here, so later reloads fall
            // back to roomConfig's remote id. Only the first matching index is selected.
            if (editingRoomConfig != null && editingRoomConfig.getRemote_id() != null) {
                for (int i = 0; i < cityProviderRemotes.size(); i++) {
                    CityProviderRemote cityProviderRemote = cityProviderRemotes.get(i);
                    if (cityProviderRemote.getRemote_id() != null && cityProviderRemote.getRemote_id().equals(editingRoomConfig.getRemote_id())) {
                        remoteSpinner.setSelection(i);
                        break;
                    }
                }
                editingRoomConfig = null;
            } else if (roomConfig != null && roomConfig.getRemote_id() != null) {
                for (int i = 0; i < cityProviderRemotes.size(); i++) {
                    CityProviderRemote cityProviderRemote = cityProviderRemotes.get(i);
                    if (cityProviderRemote.getRemote_id() != null && cityProviderRemote.getRemote_id().equals(roomConfig.getRemote_id())) {
                        remoteSpinner.setSelection(i);
                        break;
                    }
                }
            }
            remoteSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A null item hides the loading state. Otherwise the loading state shows while
                    // test keys are built, and the custom-provider panel is hidden.
                    if (cityProviderRemotesAdapter.getItem(position) == null) {
                        hideLoading();
                        return;
                    }
                    showLoading();
                    loadTestKeys();
                    if (customProviderLayout.getVisibility() != View.GONE) {
                        customProviderLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Swaps the key grid for the progress bar while test keys are being prepared.
     */
    final void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
        testKeysGrid.setVisibility(View.GONE);
    }

    /**
     * Hides both the progress bar and the grid, used whenever no test keys can be shown.
     */
    final void hideLoading() {
        loadingProgress.setVisibility(View.GONE);
        testKeysGrid.setVisibility(View.GONE);
    }

    /**
     * Builds the test-key grid for the selected remote from its cached key list in keysByRemoteId.
     * Any missing piece (no selection, no remote id, no cache entry, empty list) ends in
     * hideLoading.
     */
    final void loadTestKeys() {

        if (remoteSpinner.getSelectedItem() == null) {
            hideLoading();
            return;
        }

        CityProviderRemote cityProviderRemote = (CityProviderRemote) remoteSpinner.getSelectedItem();
        if (cityProviderRemote == null || cityProviderRemote.getRemote_id() == null) {
            hideLoading();
            return;
        }


        if (keysByRemoteId.get(cityProviderRemote.getRemote_id()) != null) {
            List<RemoteKey> testKeys = keysByRemoteId.get(cityProviderRemote.getRemote_id());
            if (testKeys != null && testKeys.size() != 0) {
                final Remote remote = new Remote();
                remote.setId(cityProviderRemote.getRemote_id());
                remote.setKeys(testKeys);
                remote.setName(cityProviderRemote.getRemote_name());

                // drop keys that cannot be tested and the menu direction keys
                for (int j = testKeys.size() - 1; j >= 0; j--) {
                    RemoteKey key = testKeys.get(j);
                    if (key == null || key.getKeyType() == null || key.getInfrareds() == null || key.getInfrareds().size() == 0) {
                        testKeys.remove(j);
                        continue;
                    }
                    if (key.getKeyType() == KeyType.menu_down || key.getKeyType() == KeyType.menu_up || key.getKeyType() == KeyType.menu_right || key.getKeyType() == KeyType.menu_left) {
                        testKeys.remove(j);
                        continue;
                    }
                }

                // For example, 7 cached keys, with two lacking infrared data and one menu_up key,
                // leave 4 keys. Zero remaining keys hides the grid.
                if (testKeys.size() == 0) {
                    hideLoading();
                    return;
                }

                // show at most four test keys
                if (testKeys.size() > 4) {
                    // Keeps indices 0 to 3. For example, 6 remaining keys lose indices 5 and 4.
                    for (int j = testKeys.size() - 1; j >= 0; j--) {
                        if (j >= 4) {
                            testKeys.remove(j);
                        }
                    }
                }


                loadingProgress.setVisibility(View.GONE);
                testKeysGrid.setVisibility(View.VISIBLE);

                // The adapter gets the activity through a SoftReference, plus a Remote built here
                // that carries the trimmed key list.
                final KeyAdapter keyAdapter = new KeyAdapter(getApplicationContext(), new SoftReference<RoomConfigEditActivity>(RoomConfigEditActivity.this), remote, testKeys, null, null);
                testKeysGrid.setAdapter(keyAdapter);

            } else {
                hideLoading();
            }
        } else {
            hideLoading();
        }

    }

}

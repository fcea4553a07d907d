/*
 * The second DIY step: learns the keys of the new remote from the user's own remote. The learn
 * button puts the device in DIY state (setStateDialog); DiyStepTwoHandler then has it listen for a
 * signal (waitingDialog). A received signal is shown in signalDialog, whose OK opens keyDialog to
 * pick the key type the signal belongs to, with the setting that type needs: a mode, a wind
 * amount, a temperature, on or off, or a name for the custom keys. The picked key keeps the
 * signal; a key type already learned with the same setting asks before it is replaced. Next
 * leads on to DiyStepFourActivity with the DIY remote. A re-DIY (ISNEWDIY false) starts from the
 * stored remote named by intent_params_selected_remote_id.
 */
package com.ixtetro.icontrol;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.elnotra.dev.DevModel;
import com.elnotra.entity.CustomDialog;
import com.elnotra.entity.aircon.AcMode;
import com.elnotra.util.RemoteUtils;
import com.elnotra.view.KeyAdapter;
import com.elnotra.view.ListeningView;
import com.elnotra.view.ReceivedSignalView;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.remote.Infrared;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.model.remote.Machine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DiyStepTwoActivity extends IControlBaseActivity {
    Context context;
    CustomDialog keyDialog;
    CustomDialog signalDialog;
    CustomDialog waitingDialog;
    CustomDialog setStateDialog;

    KeyType selectedKeyType;
    KeyType confirmedKeyType;
    String selectedItemValue;
    AcMode selectedMode;
    // The wind amount (its place in the wind list) and on (true) or off; null until chosen.
    Integer selectedWind;
    Boolean selectedPower;
    // 0 and -1 mean no temperature was given.
    int temperature = 0;
    String customKeyName = "";
    int selectedIndex;

    // Read by the handler and the dialogs' listeners: 0 would make the key dialog's confirm only
    // record the key, 1 would offer the next signal through getReceivedForUpdate. This screen
    // keeps it at -1, so each received signal opens signalDialog.
    int receiveState = -1;
    boolean dialogShown;
    boolean isWaitingSignal;
    boolean firstReceive = true;

    KeyAdapter keyAdapter;
    ListView keyListView;
    BaseAdapter adapter;
    Button listeningButton;
    ListeningView listeningAnim;
    ReceivedSignalView receivedView;
    String receivedData;

    Remote diyRemote;
    private List<Map<String, Object>> keyItems;
    private Infrared pendingInfrared;
    private String pendingName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.diy_step_two);
        markDiyFinished();
        if (getIntent().getBooleanExtra("ISNEWDIY", true)) {
            diyRemote = new Remote();
            Machine machine = new Machine();
            machine.setMachineType(MachineType.getType(getIntent().getIntExtra("machineType", 0)));
            diyRemote.setMachine(machine);
            diyRemote.setModel_id(getIntent().getStringExtra("select_model_id"));
            diyRemote.setModel(dataBaseManager.getRemoteModelById(diyRemote.getModel_id()));
            diyRemote.setKeys(new ArrayList<RemoteKey>());
        } else {
            diyRemote = dataBaseManager.getRemote(getIntent().getStringExtra("intent_params_selected_remote_id"));
        }
        initViews();
        deviceManager.setDiyHandler(new DiyStepTwoHandler(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deviceManager.setDiyHandler(null);
        deviceManager.stopReceive();
        deviceManager.setDevModel(DevModel.control, false);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.rlayout_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listeningAnim = (ListeningView) findViewById(R.id.imgview_diy_step_two_listening);
        listeningButton = (Button) findViewById(R.id.bttn_diy_step_two_listening);
        listeningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStateDialog.show();
                deviceManager.setDevModel(DevModel.diy, true);
            }
        });
        findViewById(R.id.bttn_diy_step_two_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiyStepTwoActivity.this, DiyStepFourActivity.class);
                intent.putExtra("intent_params_scene_id", getIntent().getStringExtra("intent_params_scene_id"));
                intent.putExtra("intent_params_brand_json", getIntent().getStringExtra("intent_params_brand_json"));
                intent.putExtra("ISNEWDIY", getIntent().getBooleanExtra("ISNEWDIY", true));
                intent.putExtra("intent_params_diy_remote", JSON.toJSONString(diyRemote));
                startActivity(intent);
            }
        });

        setStateDialog = createWaitingDialog(getString(R.string.DiyStepTwoActivity_setting_diy_state));
        waitingDialog = buildWaitingDialog(getString(R.string.DiyStepTwoActivity_waiting_signal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                endListening();
            }
        });

        receivedView = new ReceivedSignalView(this);
        signalDialog = new CustomDialog.Builder(this).setTitle(R.string.DiyStepTwoActivity_signal_dialog_title).setView(receivedView)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialogShown = true;
                        keyDialog.show();
                    }
                }).setNegativeButton(cancelText, null).create();

        // The machine type's keys and every other known key that DIY may learn, then the custom
        // keys, which no machine type lists.
        List<KeyType> keyTypes = dataBaseManager.getAllRemoteKeyTypes(diyRemote.getMachine().getMachineType(), true);
        keyTypes.removeAll(dataBaseManager.getNoneDiyKeyTypes());
        for (KeyType type : KeyType.values()) {
            if (type.name().startsWith("base_") && !keyTypes.contains(type)) {
                keyTypes.add(type);
            }
        }
        keyItems = new ArrayList<Map<String, Object>>();
        for (KeyType type : keyTypes) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("keytype", type);
            item.put("name", RemoteUtils.getKeyName(type));
            item.put("diyed", findKey(type) != null);
            keyItems.add(item);
        }
        keyAdapter = new KeyAdapter(this, keyItems);
        keyListView = new ListView(this);
        keyListView.setAdapter(keyAdapter);
        keyListView.setOnItemClickListener(new DiyStepTwoKeyTypeClickListener(this));
        keyDialog = new CustomDialog.Builder(this).setTitle(R.string.DiyStepTwoActivity_select_key_type).setView(keyListView)
                .setPositiveButton(okText, new DiyStepTwoKeyConfirmListener(this))
                .setNegativeButton(cancelText, new DiyStepTwoKeyCancelListener(this)).create();
    }

    void showModeDialog() {
        ListView modeList = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, getResources().getStringArray(R.array.diy_ac_modes));
        modeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        modeList.setAdapter(adapter);
        modeList.setOnItemClickListener(new DiyStepTwoModeItemClickListener(this));
        new CustomDialog.Builder(this).setTitle(selectedItemValue).setView(modeList)
                .setPositiveButton(okText, new DiyStepTwoModeConfirmListener(this))
                .setNegativeButton(cancelText, new DiyStepTwoModeCancelListener(this)).create().show();
    }

    void showWindDialog() {
        showChoiceDialog(R.array.diy_wind_amounts, true);
    }

    void showPowerDialog() {
        showChoiceDialog(R.array.diy_power_states, false);
    }

    /**
     * A list of settings; a tap records the wind amount (its place in the list) or on/off (the
     * first entry is on) and closes the list.
     */
    private void showChoiceDialog(int itemsRes, final boolean wind) {
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(itemsRes)));
        final CustomDialog dialog = new CustomDialog.Builder(this).setTitle(selectedItemValue).setView(list).create();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (wind) {
                    selectedWind = position;
                } else {
                    selectedPower = position == 0;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks the temperature the air conditioner shows after the key; an empty entry leaves it
     * unset (-1).
     */
    void showTempDialog(String label) {
        final EditText tempEdit = new EditText(this);
        tempEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        tempEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        tempEdit.setHint(R.string.DiyStepTwoActivity_input_current_temp);
        new CustomDialog.Builder(this).setTitle(label).setView(tempEdit)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = tempEdit.getText().toString().trim();
                        temperature = text.length() == 0 ? -1 : Integer.parseInt(text);
                        dialog.dismiss();
                    }
                }).setNegativeButton(cancelText, null).create().show();
    }

    void showCustomKeyDialog() {
        EditText nameEdit = new EditText(this);
        nameEdit.setSingleLine();
        new CustomDialog.Builder(this).setTitle(R.string.DiyStepTwoActivity_input_key_name).setView(nameEdit)
                .setPositiveButton(okText, new DiyStepTwoCustomKeyNameListener(this, nameEdit))
                .setNegativeButton(cancelText, new DiyStepTwoClearNameListener(this)).create().show();
    }

    /**
     * Shows in the key list whether the key type now holds a learned signal.
     */
    void refreshKeyState(KeyType type) {
        for (Map<String, Object> item : keyItems) {
            if (item.get("keytype") == type) {
                item.put("diyed", findKey(type) != null);
            }
        }
        keyAdapter.notifyDataSetChanged();
    }

    /**
     * Makes the received signal the pending code of the confirmed key type, stored under the
     * value of its setting (see InfraredFetcher), with the key's name.
     */
    void applyPendingKey() {
        pendingInfrared = new Infrared();
        pendingInfrared.setKeyType(confirmedKeyType);
        pendingInfrared.setData(receivedData);
        if (confirmedKeyType == KeyType.power) {
            pendingInfrared.setFunctionType(selectedPower ? 1 : 0);
        } else if (confirmedKeyType == KeyType.mode) {
            pendingInfrared.setFunctionType(selectedMode.ordinal());
        } else if (confirmedKeyType == KeyType.temp_up || confirmedKeyType == KeyType.temp_down) {
            pendingInfrared.setFunctionType(temperature);
        } else if (confirmedKeyType == KeyType.wind_amount) {
            pendingInfrared.setFunctionType(selectedWind);
        }
        pendingName = confirmedKeyType.name().startsWith("base_") && customKeyName.trim().length() > 0 ? customKeyName : RemoteUtils.getKeyName(confirmedKeyType);
        Logger.d("DiyStepTwoActivity", "applyPendingKey......keyType=" + confirmedKeyType + ",functionType=" + pendingInfrared.getFunctionType() + ",name=" + pendingName);
    }

    /**
     * The key keeps the pending code at once when its type has none for that setting yet;
     * otherwise the user is asked before the learned code is replaced.
     */
    void handleKeyType(KeyType type, Dialog dialog) {
        if (checkKeyTypeDiyed(type)) {
            applyReplaceKey();
            dialog.dismiss();
        } else {
            getReceivedForUpdate().show();
        }
    }

    /**
     * True when the key type holds no learned code for the pending code's setting yet.
     */
    boolean checkKeyTypeDiyed(KeyType type) {
        RemoteKey key = findKey(type);
        if (key != null) {
            for (Infrared infrared : key.getInfrareds()) {
                if (infrared.getFunctionType() == pendingInfrared.getFunctionType()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Puts the pending code in its key, in place of a code learned for the same setting; a key
     * type learned for the first time becomes a new key of the remote.
     */
    void applyReplaceKey() {
        RemoteKey key = findKey(confirmedKeyType);
        if (key == null) {
            key = new RemoteKey();
            key.setId(RemoteUtils.getUUID());
            key.setKeyType(confirmedKeyType);
            key.setInfrareds(new ArrayList<Infrared>());
            key.setProtocol(diyRemote.getMachine().getMachineType() == MachineType.air_conditioner ? 1 : 0);
            diyRemote.getKeys().add(key);
        }
        key.setName(pendingName);
        Iterator<Infrared> learned = key.getInfrareds().iterator();
        while (learned.hasNext()) {
            if (learned.next().getFunctionType() == pendingInfrared.getFunctionType()) {
                learned.remove();
            }
        }
        pendingInfrared.setKey_id(key.getId());
        key.getInfrareds().add(pendingInfrared);
        dialogShown = false;
        refreshKeyState(confirmedKeyType);
    }

    /**
     * Asks whether the received signal replaces the one the key already learned.
     */
    CustomDialog getReceivedForUpdate() {
        return new CustomDialog.Builder(this).setIcon(android.R.drawable.stat_sys_warning).setTitle(R.string.public_dialog_tittle_notice)
                .setMessage(R.string.DiyStepTwoActivity_keyType_diyed_replace)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applyReplaceKey();
                        dialog.dismiss();
                        keyDialog.dismiss();
                    }
                }).setNegativeButton(cancelText, null).create();
    }

    void startListening() {
        isWaitingSignal = true;
    }

    void endListening() {
        isWaitingSignal = false;
        deviceManager.stopReceive();
        listeningAnim.clearAnimation();
    }

    private RemoteKey findKey(KeyType type) {
        for (RemoteKey key : diyRemote.getKeys()) {
            if (key.getKeyType() == type) {
                return key;
            }
        }
        return null;
    }
}

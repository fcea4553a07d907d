/*
 * Lets the user build a macro key for the scene currently displayed by the remote state manager.
 * initViews maps each remote id in that scene to its display name for the list adapter.
 * showAddKeyDialog builds the key-picking dialog once and keeps it, along with its content view,
 * for later calls. On first creation the dialog opens right away, after the views exist.
 */
package com.ixtetro.icontrol;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elnotra.database.DataBaseManager;
import com.elnotra.entity.CustomDialog;
import com.elnotra.util.RemoteStateHolder;
import com.elnotra.view.DialogViewMacroKey;
import com.elnotra.view.MacroKeyAdapter;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.log.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class MacroKeySettingActivity extends IControlBaseActivity {
    private RelativeLayout leftBtnLayout;
    private ImageButton addKeyButton;
    private ImageButton emptyAddButton;
    private Button finishButton;
    private ListView selectedKeysList;
    MacroKeyAdapter keyAdapter;
    View emptyNotice;

    private CustomDialog addKeyDialog;

    private Scene displayedScene;

    EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("MyDebug", "onCreate.........MacroKeySettingActivity");
        if (!isReady) {
            setContentView(R.layout.layout_macro_key_setting);
            // Reads the displayed scene before initViews runs, so the scene is already set when
            // showAddKeyDialog builds the dialog.
            displayedScene = RemoteStateHolder.getRemoteStateManager().getDisplayedScene();
            initViews();
            // Must come after initViews, because the dialog's view is built from displayedScene
            // and the screen's views must already exist.
            showAddKeyDialog(); //首次进该Activity时直接显示选择按键对话框
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        // Reads the displayed scene again, so initViews also works when it is called on its own.
        displayedScene = RemoteStateHolder.getRemoteStateManager().getDisplayedScene();

        //初始化控件
        leftBtnLayout = (RelativeLayout) findViewById(R.id.rlayout_left_btn);
        leftBtnLayout.setOnClickListener(new MacroKeySettingBackClickListener(MacroKeySettingActivity.this));
        emptyNotice = findViewById(R.id.rlayout_macro_key_empty_notice);
        finishButton = (Button) findViewById(R.id.btn_finish_setting);
        finishButton.setOnClickListener(new MacroKeySaveListener(MacroKeySettingActivity.this));
        addKeyButton = (ImageButton) findViewById(R.id.imgbtn_macro_key_setting_add);
        addKeyButton.setOnClickListener(new MacroKeyAddClickListener(MacroKeySettingActivity.this));
        emptyAddButton = (ImageButton) findViewById(R.id.imgbtn_macro_key_empty_notice_add);
        emptyAddButton.setOnClickListener(new MacroKeyEmptyAddClickListener(MacroKeySettingActivity.this));
        selectedKeysList = (ListView) findViewById(R.id.listview_macro_key_seleted_keys);

        //构造所有宏涉及的遥控器id->遥控器名称的map
        Map<String, String> remoteNames = new HashMap<String, String>();
        // Null entries in the scene's remote list are skipped. If two remotes share an id, the
        // later one's name replaces the earlier one.
        for (Remote remote : displayedScene.getRemotes()) {
            if (remote != null) {
                remoteNames.put(remote.getId(), DataBaseManager.getDataBaseManager().getRemoteName(remote));
            }
        }
        // The adapter gets the list view only through a SoftReference, along with the id-to-name
        // map for labelling keys.
        keyAdapter = new MacroKeyAdapter(getApplicationContext(), new SoftReference<ListView>(selectedKeysList), remoteNames);
        selectedKeysList.setAdapter(keyAdapter);
        nameEdit = (EditText) findViewById(R.id.edittext_macro_key_setting_name);

    }

    /*
     * 显示选择按键时的对话框
     */
    final void showAddKeyDialog() {
        Logger.d("MyDebug", "showAddKeyDialog...............显示选择遥控器及其按钮的对话框");
        // The dialog and its content view are created only on the first call. Later calls reuse
        // them, so the scene is captured when the dialog is first built.
        if (addKeyDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(MacroKeySettingActivity.this);
            macroKeyDialogView = new DialogViewMacroKey(getApplicationContext(), displayedScene);
            builder.setView(macroKeyDialogView);
            builder.setTitle(R.string.macro_key_setting_add_title);
            builder.setPositiveButton(R.string.public_ok, new MacroKeyDialogListener(MacroKeySettingActivity.this));
            builder.setNegativeButton(R.string.public_cancel, new MacroKeyDialogCancelListener(MacroKeySettingActivity.this));
            addKeyDialog = builder.create();
        }
        // The isShowing check keeps a second call from showing a dialog that is already open.
        if (!addKeyDialog.isShowing()) {
            addKeyDialog.show();
        }
    }

    /**
     * Set only when the add-key dialog is first built, so it stays null until showAddKeyDialog has
     * run once.
     */
    DialogViewMacroKey macroKeyDialogView;
}

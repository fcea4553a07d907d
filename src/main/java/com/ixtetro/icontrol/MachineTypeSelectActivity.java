/*
 * Shows a grid of machine types to choose from, plus search and DIY buttons. Intent extras set the
 * launch type and room number, which pass to the grid's click listener and decide how the adapter
 * is built. A static instance field points at the live activity from onCreate until onDestroy.
 */
package com.ixtetro.icontrol;

import android.os.Bundle;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.elnotra.view.MachineTypeAdapter;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.log.Logger;

public class MachineTypeSelectActivity extends IControlBaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance of this
     * activity is alive.
     */
    public static MachineTypeSelectActivity instance;
    private RelativeLayout leftBtnLayout;
    private GridView typeGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Logger.d("MyDebug", "onCreate.........MachineTypeSelectActivity");
        if (!isReady) {
            setContentView(R.layout.layout_machine_type_select);
            markAddSceneFinished();
            initViews();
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
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    protected void initViews() {
        //初始化控件
        leftBtnLayout = (RelativeLayout) findViewById(R.id.rlayout_left_btn);
        leftBtnLayout.setOnClickListener(new MachineTypeSelectBackClickListener(this));
        // Defaults to 0 when the extra is missing. Only the value 1 makes the adapter's flag true,
        // and the raw value also goes to the click listener.
        int launchType = getIntent().getIntExtra("intent_bundle_key_lounch_type", 0);
        // Defaults to -1 when no room number was passed.
        int room_number = getIntent().getIntExtra("com.ixtetro.icontrol.bundle_data_room_number", -1);
        Logger.w("MyDebug", "initWidget..............TCL_FP.....room_number = " + room_number);

        typeGrid = (GridView) findViewById(R.id.gridview_machine_type);
        MachineTypeAdapter machineTypeAdapter = new MachineTypeAdapter(getApplicationContext(), launchType == 1);
        typeGrid.setAdapter(machineTypeAdapter);
        typeGrid.setOnItemClickListener(new MachineTypeItemClickListener(MachineTypeSelectActivity.this, machineTypeAdapter, launchType, room_number));
        initSearchAndDiy();


    }

    /**
     * Each button gets a touch listener that holds the button itself and a separate click listener
     * that opens the matching flow.
     */
    private void initSearchAndDiy() {
        Logger.d("MyDebug", "initSearchAndDIY..........................................");
        final Button searchButton = (Button) findViewById(R.id.btn_search);
        searchButton.setOnTouchListener(new MachineTypeSearchTouchListener(MachineTypeSelectActivity.this, searchButton));
        searchButton.setOnClickListener(new SearchClickListener(MachineTypeSelectActivity.this));
        final Button diyButton = (Button) findViewById(R.id.btn_diy);
        diyButton.setOnTouchListener(new MachineTypeDiyTouchListener(MachineTypeSelectActivity.this, diyButton));
        diyButton.setOnClickListener(new DiyClickListener(MachineTypeSelectActivity.this));
    }
}

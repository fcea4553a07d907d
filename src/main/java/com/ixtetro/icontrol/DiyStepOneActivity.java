/*
 * Lets the user pick the kind of machine to build a custom remote for, on a spinner of every
 * machine type, and sets up the views for the next step. The create path builds the views only
 * when the inherited isReady flag is false. initViews fills the type spinner and can preselect a
 * type passed in through the intent. populateModelSpinner later fills a second spinner with models
 * shown in the device language. The spinner listeners receive the same lists that were used to
 * build the adapters, so a spinner position maps straight back to a list entry.
 */
package com.ixtetro.icontrol;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.elnotra.util.RemoteUtils;
import com.elnotra.util.ScreenMetrics;
import com.elnotra.view.StringSpinnerAdapter;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.Language;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.RemoteModel;
import com.ixtetro.icontrol.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DiyStepOneActivity extends IControlBaseActivity {
    private RelativeLayout leftBtnLayout;
    private Button nextButton;
    private Spinner typeSpinner;
    private Spinner modelSpinner;

    String selectedModelId;
    MachineType selectedMachineType;
    int pendingIndex = 0;

    private String[] carrierFrequencies=new String[]{"38.0KHz","37.9KHz","37.917KHz","36.0KHz","40.0KHz","39.7KHz","35.75KHz","36.4KHz","36.7KHz","37.0KHz",
			"37.7KHz","38.38KHz","38.4KHz","38.462KHz","38.74KHz","39.2KHz","42.0KHz","43.6KHz","44.0KHz"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        previousActivityName="DiyStepOneActivity";

        // When isReady is already true, no layout is set and initViews is not called, so every
        // view field stays null.
        if (!isReady) {
            Logger.w("MyDebug", "DiyStepOneActivity.......................OnCreate...");
            setContentView(R.layout.diy_step_one);
            markDiyFinished();
            initViews();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.w("MyDebug", "DiyStepOneActivity.......................onStart...");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.w("MyDebug", "DiyStepOneActivity.......................onRestart...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.w("MyDebug", "DiyStepOneActivity.......................onResume...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the references to the views and to the inherited database manager so this
        // destroyed activity does not keep holding them.
        nextButton = null;
        modelSpinner = null;
        typeSpinner = null;
        dataBaseManager = null;
        Logger.e("MyDebug", "DiyStepOneActivity...onDestroy...");
    }

    @Override
    protected void initViews() {
        leftBtnLayout = (RelativeLayout) findViewById(R.id.rlayout_left_btn);
        leftBtnLayout.setOnClickListener(new DiyStepOneBackClickListener(this));
        nextButton = (Button) findViewById(R.id.bttn_diy_step_one_next);
        final ViewGroup.LayoutParams lp = nextButton.getLayoutParams();
        // Sizes the next button to the shared button height from ScreenMetrics.
        lp.height = ScreenMetrics.buttonHeight;
        nextButton.setLayoutParams(lp);
        nextButton.setOnClickListener(new DiyStepOneNextClickListener(this));

        typeSpinner = (Spinner) findViewById(R.id.spinner_diy_step_one_select_ctrType);
        modelSpinner = (Spinner) findViewById(R.id.spinner_diy_step_one_select_ctr_mode);


        // The label list is built in the same order as machineTypeList, so spinner position i
        // always names machineTypeList.get(i).
        List<MachineType> machineTypeList = MachineType.getAllTypes();
        List<String> data_list = new ArrayList<String>();
        for (MachineType type : machineTypeList) {
            data_list.add(RemoteUtils.getMachineTypeName(type));
        }
        StringSpinnerAdapter typeAdapter = new StringSpinnerAdapter(this.getApplicationContext(), data_list);
        typeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        // The listener gets the same machineTypeList as the adapter, so it can turn a selected
        // position back into a MachineType.
        typeSpinner.setOnItemSelectedListener(new DiyStepOneRemoteTypeSelectedListener(DiyStepOneActivity.this, machineTypeList));
        //绑定Adapter到控件
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setSelected(true);
        typeSpinner.setSelection(0);

        // A value of 0, which is also what comes back when the extra is missing, means no type is
        // fixed and position 0 stays selected.
        int configuredRemoteType = getIntent().getIntExtra("intent_params_machine_type", 0);

        if (configuredRemoteType != 0) {
            // Selects the first type whose value() equals the extra. For example, if it matches
            // the value of the type at index 3, the spinner shows index 3. If nothing matches,
            // position 0 stays selected.
            for (int i = 0; i < machineTypeList.size(); i++) {  //当前机型被锁定
                MachineType type = machineTypeList.get(i);
                if (configuredRemoteType == type.value()) {
                    typeSpinner.setSelection(i);
                    break;
                }
            }
        }


        // 适配器
        ArrayAdapter<String> frequencyAdapter = new ArrayAdapter<String>(this,
                R.layout.simple_spinner_item, carrierFrequencies);
        frequencyAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
    }


    /**
     * Builds one label per model, in the same order as models, and gives the listener that same
     * list. An empty list gives an empty spinner and no model.
     */
    void populateModelSpinner(List<RemoteModel> models) {
        selectedModelId = null;
        String[] modelNames = new String[models.size()];
        Language sysLangue = Language.getLocalLangue();
        for (int i = 0; i < models.size(); i++) {
            // Simplified Chinese uses getName, Traditional Chinese uses getTwName, and every other
            // language falls back to getEnName.
            if (sysLangue == Language.SIMPLIFIED_CHINESE) {
                modelNames[i] = models.get(i).getName();
            } else if (sysLangue == Language.TRADITIONAL_CHINESE) {
                modelNames[i] = models.get(i).getTwName();
            } else {
                modelNames[i] = models.get(i).getEnName();
            }
        }
        StringSpinnerAdapter modelAdapter = new StringSpinnerAdapter(this.getApplicationContext(), modelNames);

        modelAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        modelSpinner.setAdapter(modelAdapter);
        modelSpinner.setClickable(true);
        modelSpinner.setOnItemSelectedListener(new DiyStepOneModelSelectedListener(DiyStepOneActivity.this, models));


    }
}

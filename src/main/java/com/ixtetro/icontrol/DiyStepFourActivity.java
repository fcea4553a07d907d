/*
 * The last DIY step: the name of the DIY remote and its machine (brand, model number, and for the
 * type other the typed machine name). The finish button (FinishClickListener) confirms and
 * finishDiy saves the remote with its learned keys, adds a new one to the scene it was made for,
 * sends diy_finished, which closes the DIY steps, and shows the remote on the main screen. A
 * re-DIY (ISNEWDIY false) starts from the edited remote's machine info.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnotra.entity.CustomDialog;
import com.elnotra.util.RemoteUtils;
import com.elnotra.view.BrandSpinner;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.remote.Brand;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteStyle;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.model.remote.Machine;

import java.util.List;

public class DiyStepFourActivity extends IControlBaseActivity {
    boolean isReDiy;
    Remote diyRemote;
    EditText machineTypeText;
    EditText remoteNameText;
    EditText modelText;
    BrandSpinner brandView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diy_step_four);
        markDiyFinished();
        isReDiy = !getIntent().getBooleanExtra("ISNEWDIY", true);
        diyRemote = JSON.parseObject(getIntent().getStringExtra("intent_params_diy_remote"), Remote.class);
        initViews();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.rlayout_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Machine machine = diyRemote.getMachine();
        ((TextView) findViewById(R.id.txtview_diy_step_four_machine_type)).setText(RemoteUtils.getMachineTypeName(machine.getMachineType()));
        machineTypeText = (EditText) findViewById(R.id.edittext_diy_step_four_machine_type);
        machineTypeText.setVisibility(machine.getMachineType() == MachineType.other ? View.VISIBLE : View.GONE);
        machineTypeText.setText(machine.getRemarks());
        remoteNameText = (EditText) findViewById(R.id.edittext_diy_step_four_remote_name);
        remoteNameText.setText(diyRemote.getName());
        modelText = (EditText) findViewById(R.id.edittext_diy_step_four_model);
        modelText.setText(machine.getSerialnumber());

        // A new DIY starts with the brand the match screens passed on, a re-DIY with its own.
        Brand brand = machine.getBrand();
        String brandJson = getIntent().getStringExtra("intent_params_brand_json");
        if (brand == null && brandJson != null && brandJson.length() > 0) {
            brand = JSON.parseObject(brandJson, Brand.class);
        }
        List<Brand> brands = dataBaseManager.getSelectionBrands(machine.getMachineType());
        if (brands.isEmpty()) {
            brands.add(brand != null ? brand : Brand.getTopBrand());
        }
        brandView = (BrandSpinner) findViewById(R.id.spinner_diy_step_four_brand);
        brandView.setBrands(brands, brand);

        findViewById(R.id.bttn_diy_step_four_finish).setOnClickListener(new FinishClickListener(this));
    }

    /**
     * The remote needs a name, and a remote of the type other the name of its machine; a missing
     * one is told in a notice.
     */
    boolean validateInput() {
        int notice = 0;
        if (remoteNameText.getText().toString().trim().length() == 0) {
            notice = R.string.DiyStepFourActivity_notice_input_remote_name;
        } else if (diyRemote.getMachine().getMachineType() == MachineType.other && machineTypeText.getText().toString().trim().length() == 0) {
            notice = R.string.DiyStepFourActivity_notice_input_machine_type;
        }
        if (notice != 0) {
            new CustomDialog.Builder(this).setIcon(android.R.drawable.stat_sys_warning).setTitle(R.string.public_dialog_tittle_notice)
                    .setMessage(notice).setNegativeButton(okText, new NoOpDialogListener(this)).create().show();
            return false;
        }
        return true;
    }

    /**
     * Whether the brand, the model number or (for the type other) the machine name differs from
     * the edited remote's machine.
     */
    boolean isMachineInfoChanged() {
        Machine machine = diyRemote.getMachine();
        String oldBrand = machine.getBrand() == null ? null : machine.getBrand().getBrand_number();
        return !brandView.getBrand().getBrand_number().equals(oldBrand)
                || !modelText.getText().toString().trim().equals(machine.getSerialnumber() == null ? "" : machine.getSerialnumber())
                || (machine.getMachineType() == MachineType.other && !machineTypeText.getText().toString().trim().equals(machine.getRemarks()));
    }

    /**
     * Saves the DIY remote with what was typed: recover overwrites the edited remote (and its
     * machine); otherwise it is stored as a new remote with ids of its own, laid out on its
     * model's template and added to the scene.
     */
    void finishDiy(boolean recover) {
        Machine machine = diyRemote.getMachine();
        machine.setBrand(brandView.getBrand());
        machine.setSerialnumber(modelText.getText().toString().trim());
        if (machine.getMachineType() == MachineType.other) {
            machine.setRemarks(machineTypeText.getText().toString().trim());
        }
        diyRemote.setName(remoteNameText.getText().toString().trim());
        String oldId = diyRemote.getId();
        if (!recover) {
            if (isReDiy) {
                RemoteUtils.rebuildRemoteIDs(diyRemote);
                machine.setId(null);
            }
            dataBaseManager.fillDefaultPositions(diyRemote);
        }
        dataBaseManager.saveDiy(diyRemote, recover);
        // The author the stored remote loads with: the default user's row while it has no author id.
        diyRemote.setAuthor(dataBaseManager.loadRemote(diyRemote.getId()).getAuthor());

        Scene scene = remoteStateManager.getSceneById(getIntent().getStringExtra("intent_params_scene_id"));
        if (recover) {
            remoteStateManager.updateSceneRemote(oldId, diyRemote);
        } else if (scene != null) {
            diyRemote.setStyle(RemoteStyle.white.value());
            dataBaseManager.addRemoteToScene(scene, diyRemote);
            scene.getRemotes().add(diyRemote);
        }
        controlApp.setDisplayedRemoteId(diyRemote.getId());
        sendDiyFinishedBroadcast();

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("intent_data_key_diy_or_edit", 100222);
        startActivity(intent);
        finish();
    }
}

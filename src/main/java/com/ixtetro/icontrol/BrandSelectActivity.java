/*
 * Lists the brands of the machine type chosen on the previous screen (intent_params_machine_type),
 * with an "other brands" entry last, beside a bar of the brands' first letters that jumps the
 * list. A tap on a brand opens the match screen for it (BrandItemClickListener), or, when started
 * with intent_params_result_mode above 0, hands the brand back to the caller. The static instance
 * lets the match screens close this one once a remote is added.
 */
package com.ixtetro.icontrol;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotra.util.RemoteUtils;
import com.elnotra.view.BrandAdapter;
import com.ixtetro.icontrol.entity.remote.Brand;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.starone.icontrol.R;

import java.util.ArrayList;
import java.util.List;

public class BrandSelectActivity extends IControlBaseActivity {

    public static BrandSelectActivity instance;

    ListView brandListView;
    /**
     * Above 0 when the caller only wants a brand back.
     */
    int resultMode;
    MachineType selectedMachineType;
    List<TextView> letterViews = new ArrayList<TextView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.layout_brand_select);
        markAddSceneFinished();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void initViews() {
        resultMode = getIntent().getIntExtra("intent_params_result_mode", 0);
        selectedMachineType = MachineType.getType(getIntent().getIntExtra("intent_params_machine_type", 1));
        ((TextView) findViewById(R.id.txtview_title)).setText(RemoteUtils.getMachineTypeName(selectedMachineType));

        List<Brand> brands = new ArrayList<Brand>(dataBaseManager.getSelectionBrands(selectedMachineType));
        Brand other = new Brand();
        other.setBrand_number("00000000000000000000000000000000");
        other.setName(getString(R.string.brand_other));
        other.setTwName(other.getName());
        other.setEnName(other.getName());
        brands.add(other);

        brandListView = (ListView) findViewById(R.id.listview_brand_select);
        brandListView.setAdapter(new BrandAdapter(this, brands));
        brandListView.setOnItemClickListener(new BrandItemClickListener(this));

        LinearLayout letterLayout = (LinearLayout) findViewById(R.id.linearlayout_letter_nav);
        for (Brand brand : brands) {
            String letter = String.valueOf(BrandAdapter.getFlag(brand));
            if (letterViews.isEmpty() || !letterViews.get(letterViews.size() - 1).getText().toString().equals(letter)) {
                TextView letterView = new TextView(this);
                letterView.setText(letter);
                letterView.setTextAppearance(this, R.style.letterNavStyle);
                letterView.setOnClickListener(new LetterNavClickListener(this, letterView));
                letterLayout.addView(letterView);
                letterViews.add(letterView);
            }
        }
    }
}

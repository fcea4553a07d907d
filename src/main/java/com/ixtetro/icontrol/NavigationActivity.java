/*
 * First-run guide: shows how the app is used and, on its button, opens the main screen, handing on
 * the first-run flag it was started with.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.starone.icontrol.R;

public class NavigationActivity extends IControlBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_navigation);
        initViews();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn_navigation_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(NavigationActivity.this, MainActivity.class);
                mainIntent.putExtra("intent_params_first_run", getIntent().getBooleanExtra("intent_params_first_run", false));
                startActivity(mainIntent);
                finish();
            }
        });
    }
}

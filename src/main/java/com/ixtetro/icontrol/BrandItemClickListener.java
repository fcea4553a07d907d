/*
 * Handles a tap on the brand list in one of two ways. In result mode, the chosen brand goes back
 * to the caller as JSON and the activity closes. Otherwise it opens the next matching screen:
 * exact matching for TV and set-top-box types, automatic matching for every other type. It
 * forwards the launch type, machine type, room number and scene id it received.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.elnotra.view.BrandAdapter;
import com.ixtetro.icontrol.entity.remote.Brand;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.log.Logger;

import java.util.ArrayList;

	class BrandItemClickListener implements AdapterView.OnItemClickListener {
		
		final BrandSelectActivity activity;
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			BrandAdapter adapter = (BrandAdapter) activity.brandListView.getAdapter();
			
			// The launch path checks this brand for null; the result path serialises it as it is.
			Brand brand = adapter.getSelectedBrand( position);
			// Opened only to pick a brand: hand it back to the caller
			if (activity.resultMode > 0) {
				Intent intent = new Intent();
				
				intent.putExtra("intent_params_key_brand_json", JSON.toJSONString(brand));
				// The caller must look for result code 20110 to read the brand JSON.
				activity.setResult(20110, intent);

				activity.finish();
			} else {
				Intent intent;
				
				if (activity.selectedMachineType == MachineType.tv || activity.selectedMachineType == MachineType.STB) {
					intent = new Intent(activity, ExactMatchRemoteActivity.class);
				} else {
					intent = new Intent(activity, AutoMatchRemoteActivity.class);
				}
				
				
				// Missing extras become -1 for the launch type and room number and null for the
				// scene id, and are passed on as they are.
				intent.putExtra("intent_bundle_key_lounch_type",
						activity.getIntent().getIntExtra(
								"intent_bundle_key_lounch_type", -1));
				intent.putExtra("intent_params_machine_type", activity.selectedMachineType.value());
				
				intent.putExtra("com.ixtetro.icontrol.bundle_data_room_number",
						activity.getIntent().getIntExtra(
								"com.ixtetro.icontrol.bundle_data_room_number", -1));
				Logger.d("MyDebug",
						"listview_brand_select............onItemClick........selected_machinetype = "
								+ activity.selectedMachineType);
				
				
				String scene_id = activity.getIntent()
						.getStringExtra("intent_params_scene_id");
				Logger.w(
						"MyDebug",
						"listview_brand_select..........onItemClick.............要添加到的场景id = "
								+ scene_id);
				intent.putExtra("intent_params_scene_id", scene_id);
				// With no adapter or no brand, the intent is built but never started, so the tap
				// has no visible effect.
				if (activity.brandListView.getAdapter() != null && brand != null) {
					intent.putExtra("intent_params_brand_json", JSON.toJSONString(brand));
					
					// The "other brand" entry carries the remaining brand numbers along
					if (brand.getBrand_number().equals(
							"00000000000000000000000000000000")) {
						ArrayList<String> other_brand_numbers = adapter.getOtherBrandNumbers();
						intent.putStringArrayListExtra(
								"intent_params_other_brand_numbers",
								other_brand_numbers);
					}
					Logger.i("MyDebug", "brand_select....brand = " + brand);
					activity.startActivity(intent);
				}
			}

		}

		BrandItemClickListener(BrandSelectActivity activity) {
			this.activity = activity;
		}
	}

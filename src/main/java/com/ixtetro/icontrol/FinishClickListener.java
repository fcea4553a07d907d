/*
 * Opens the confirmation dialog that finishes a DIY remote, but only after the activity's input
 * validation passes. A new remote gets a summary of its name, brand, machine type and model. A
 * re-DIY with changed machine info instead gets a multi-choice view with a checkbox for recovering
 * the old machine. Each branch gives the OK button its own confirm listener that holds the
 * builder.
 */
package com.ixtetro.icontrol;

import android.view.View;

import com.elnotra.entity.CustomDialog;
import com.elnotra.util.RemoteUtils;
import com.elnotra.view.MultiChoiceDialogView;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.Language;
import com.ixtetro.icontrol.entity.remote.MachineType;

	class FinishClickListener implements View.OnClickListener {

		final DiyStepFourActivity activity;

		@Override
		public void onClick(View v) {
			
			// The builder is created before validation, so a failed check simply drops it without
			// showing anything.
			final CustomDialog.Builder builder = new CustomDialog.Builder(
					activity);
			if (!activity.validateInput()) {
				return;
			}
			boolean show_info_changed_message = false;
			// Only a re-DIY can take the changed-info branch; for a new DIY the flag stays false.
			if (activity.isReDiy) {
				show_info_changed_message = activity.isMachineInfoChanged();
			}
			
			String machine_type_name = "";
			// Known machine types use the app's display name; the other type uses the trimmed text
			// typed in the machine-type field.
			if (activity.diyRemote.getMachine().getMachineType() != MachineType.other) {
				machine_type_name = RemoteUtils.getMachineTypeName(activity.diyRemote.getMachine().getMachineType());
			} else {
				machine_type_name = activity.machineTypeText.getText().toString().trim();
			}

			if (!show_info_changed_message) {
				builder.setMessage(activity.getString(R.string.DiyStepFourActivity_finish_show_msg_part_one)
								+ activity.remoteNameText.getText().toString().trim()
								+ activity.getString(R.string.DiyStepFourActivity_finish_show_msg_part_two)
								+ activity.brandView.getBrand().getLocalBrand(Language.getLocalLangue()) 
								+ "    " 
								+ activity.getString(R.string.layout_edittext_diy_step_four_machine_type) 
								+ machine_type_name 
								+ activity.getString(R.string.DiyStepFourActivity_finish_show_msg_part_three)
								+ activity.modelText.getText().toString().trim());
				builder.setPositiveButton(R.string.public_ok, new FinishConfirmListener(this, builder));
			} else {
				// Unlike the plain summary, this text leaves out the remote name.
				String status_change_info = activity.getString(R.string.DiyStepFourActivity_reDiy_machine_info_changed) +
						activity.brandView.getBrand().getLocalBrand(Language.getLocalLangue())
						+ "    " 
						+ activity.getString(R.string.layout_edittext_diy_step_four_machine_type) 
						+ machine_type_name 
						+ activity.getString(R.string.DiyStepFourActivity_finish_show_msg_part_three)
						+ activity.modelText.getText().toString().trim();
				final MultiChoiceDialogView ldView = new MultiChoiceDialogView(
						activity.getApplicationContext(), null, status_change_info);
				
				builder.setView(ldView);

				ldView.getCheckbox().setText(R.string.DiyStepFourActivity_reDiy_recover_old_machine);
				builder.setPositiveButton(R.string.public_ok, new ReDiyConfirmListener(this, builder, ldView));
			}

			
			
			
			// Both branches share the title, icon and cancel button, which are set after the
			// branch-specific message or view.
			builder.setTitle("DIY");
			builder.setIcon(android.R.drawable.stat_sys_warning);
			
			builder.setNegativeButton(R.string.public_cancel, new FinishCancelListener(this));
			builder.create().show();
		}

		FinishClickListener(DiyStepFourActivity activity) {
			this.activity = activity;
		}
	}

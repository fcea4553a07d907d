/*
 * Validates the serial number typed into the collection view when OK is pressed, then stores it on
 * the current remote's machine and in the local database. It uploads the number when the network
 * check passes and otherwise saves it in the app object, then finishes the match. Invalid input
 * only shows a toast and calls neither dismiss nor finishMatch.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;
import android.widget.Toast;

import com.elnotra.view.CollectSerialnumberForTJCNView;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.log.NetUtil;
import com.ixtetro.icontrol.net.RemoteApiClient;

	class AutoMatchSerialnumberConfirmListener implements DialogInterface.OnClickListener {
		
		final AutoMatchHandler handler;
		private final CollectSerialnumberForTJCNView serialnumberView;
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String input_serialnumber = serialnumberView.getInputSerialnumber();
			// Rejects empty input and input containing any of ^ " ' | @ & ! %
			if (input_serialnumber == null || input_serialnumber.equals("")
					|| !input_serialnumber.matches("[^\\^\"^'^|^@^&^!^%]+")) {
				Toast.makeText(handler.activity.getApplicationContext(),
						R.string.txt_notice_serialnumber_input_invalid, Toast.LENGTH_SHORT).show();
			} else {
				// Relies on currentRemote being non-null, which the handler checked before opening
				// this dialog.
				handler.activity.currentRemote.getMachine().setSerialnumber(input_serialnumber);
				handler.activity.dataBaseManager.updateMachineSerialnumber(handler.activity.currentRemote.getMachine().getId(),
						input_serialnumber);
				
				RemoteApiClient apiClient = RemoteApiClient.getInstance(handler.activity.getApplicationContext());
				
				// Exactly one of the two paths records the number for the remote id: the server
				// upload when online, or the local save otherwise.
				if (NetUtil.checkNet()) { 
					apiClient.upload_user_serialnumber_tjcn(handler.activity.currentRemote.getId(), input_serialnumber);
				} else { 
					handler.activity.controlApp.saveUserRemoteSerialnumber(handler.activity.currentRemote.getId(), input_serialnumber);
				}

				dialog.dismiss();
				handler.activity.finishMatch();
			}

		}

		AutoMatchSerialnumberConfirmListener(AutoMatchHandler handler,
				CollectSerialnumberForTJCNView serialnumberView) {
			this.handler = handler;
			this.serialnumberView = serialnumberView;
		}
	}

/*
 * Handles the OK button of the serial-number dialog. It validates the typed serial and stores it
 * for the selected remote's machine in the database. It then uploads the serial when the network
 * check passes, or hands it to controlApp otherwise. Last, it dismisses the dialog and finishes
 * matching; invalid input only shows a toast.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;
import android.widget.Toast;

import com.elnotra.view.CollectSerialnumberForTJCNView;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.log.NetUtil;
import com.ixtetro.icontrol.net.RemoteApiClient;

class ExactMatchSerialnumberConfirmListener implements DialogInterface.OnClickListener {
			
		final ExactMatchHandler handler;
		private final CollectSerialnumberForTJCNView serialnumberView;
		
			ExactMatchSerialnumberConfirmListener( ExactMatchHandler handler, CollectSerialnumberForTJCNView view)
			{
				this.handler = handler;
				this.serialnumberView = view;
			}
							
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				String serial_number = serialnumberView.getInputSerialnumber();
				// The pattern needs at least one character and rejects any of ^ " ' | @ & ! %, so
				// "AB-12" passes and "AB&12" fails.
				if( serial_number == null || serial_number.equals("")
						|| !serial_number.matches("[^\\^\"^'^|^@^&^!^%]+") )
				{
					Toast.makeText( handler.activity.getApplicationContext(), R.string.txt_notice_serialnumber_input_invalid, Toast.LENGTH_SHORT ).show();
				}
				else
				{
					// The local record is updated before the network branch, so the device keeps
					// the serial whichever path follows.
					handler.activity.dataBaseManager.updateMachineSerialnumber( 
							handler.activity.selectedRemote.getMachine().getId(), serial_number );
					RemoteApiClient remote_api_client = RemoteApiClient.getInstance( handler.activity.getApplicationContext() );
					if( NetUtil.checkNet() )
					{
						//向服务器上传该序列号
						remote_api_client.upload_user_serialnumber_tjcn( 
								handler.activity.selectedRemote.getId(), serial_number );
					}
					else
					{
						//将序列号缓存起来
						handler.activity.controlApp.saveUserRemoteSerialnumber(
									handler.activity.selectedRemote.getId(), serial_number );
					}
					dialog.dismiss();
					handler.activity.finishMatch();
				}
			}
}

/*
 * Reacts to two broadcast actions. On the green-light action it switches the DeviceManager into
 * control mode and, if the check passes and no candidates are loaded yet, starts loading
 * exact-match remotes. Both actions end by re-running showHeaderTitle.
 */
package com.ixtetro.icontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnotra.dev.DevModel;
import com.elnotra.dev.DeviceManager;
import com.ixtetro.icontrol.log.Logger;

class LightStatusReceiver extends BroadcastReceiver {
        	final ExactMatchRemoteActivity activity;
		
				LightStatusReceiver( ExactMatchRemoteActivity activity )
				{
					this.activity = activity;
				}
				
			@Override
			public void onReceive(Context context, Intent intent) 
			{					
				Logger.d( "ExactMatchRemoteActivity", "mBroadcastReceiver...onReceive...action = " + intent.getAction() );
				String action = intent.getAction();
				if( action.equals( "intent_action_green_light" ) )
				{
					//亮绿灯就是设置为“遥控器模式”了
					if( activity.deviceManager == null )
					{
						activity.deviceManager = DeviceManager.getDeviceManager();
					}
					activity.deviceManager.setDevModel( DevModel.control, false );
					//1 表示设置成功
					if( activity.deviceManager.checkDevice( DevModel.control ) == 1 )
					{
						Logger.i( "ExactMatchRemoteActivity", "mBroadcastReceiver......##################....设置“遥控模式”成功，亮绿灯...." );
						// Loading only when the list is null or empty keeps a repeated green-light
						// broadcast from restarting a match that already has candidates.
						if( activity.matchingRemotes == null || activity.matchingRemotes.size() == 0 )
						{
							activity.loadExactMatchRemotes();
						}
					}
					else
					{
						Logger.e( "ExactMatchRemoteActivity", "mBroadcastReceiver.....................设置模式失败!!!" );
					}

					// Runs whether or not the mode change succeeded.
					activity.showHeaderTitle();
				}
				else if( action.equals( "intent_action_red_light" ) )
				{
					activity.showHeaderTitle();
				}
			}
}

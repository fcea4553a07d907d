/*
 * Dispatches on msg.what the results posted by this package's listeners and by the activity. It
 * updates ExactMatchRemoteActivity's shared fields (matchingRemotes, remoteIdMap, curMatchedIndex,
 * selectedRemote, matchState) and calls back into it. 101 indexes the candidate list and sends a
 * test signal from the first usable remote. 3001 picks the final remote and ends matching, and
 * 1101 either asks for a serial number or finishes. 2091 and 2092 swap the sending icon, and 2092
 * also opens the yes/no dialog while matching. Codes without a branch, and 102, 107–110 and -1, do
 * nothing beyond the dialog step.
 */
package com.ixtetro.icontrol;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elnotra.entity.CustomDialog;
import com.elnotra.entity.CustomDialog.Builder;
import com.elnotra.view.CollectSerialnumberForTJCNView;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.log.Logger;

import java.util.HashMap;

class ExactMatchHandler  extends Handler {
	final ExactMatchRemoteActivity activity;
	
		ExactMatchHandler( ExactMatchRemoteActivity activity )
		{
			this.activity = activity;
		}

			@Override
			public void handleMessage(Message msg) 
			{
				// Messages arriving after the activity is destroyed are dropped, so no toast,
				// dialog or view call reaches it.
				if( activity.isDestroyed() )
					return;
	            Logger.d( "ExactMatchRemoteActivity", "handleMessage.........#####################.........msg.what=" + msg.what );
				// UndoClickListener posts 3002 and then calls loadExactMatchRemotes, so this
				// exclusion keeps a showing loading dialog open across that refresh; every other
				// message closes it first.
				if( activity.loadingDialog != null && activity.loadingDialog.isShowing() && msg.what != 3002 )
				{
					activity.loadingDialog.dismiss();
				}
				if( msg.what == 101 )
				{	
					// A null or empty candidate list ends matching with a not-found toast.
					if (activity.matchingRemotes == null || activity.matchingRemotes.size() == 0 )
					{
						Toast.makeText( activity.getApplicationContext(), R.string.auto_match_not_found_controller, Toast.LENGTH_SHORT ).show();
						activity.endExactMatch();
					}
					else
					{		
						Logger.e( "ExactMatchRemoteActivity", "handleMessage.........MSG_GET_MATCH_CONTROLLER_OK........matchControllers.size=" 
								+ activity.matchingRemotes.size()  );	
						//匹配成功
			            Logger.i( "ExactMatchRemoteActivity", "handleMessage.........MSG_GET_MATCH_CONTROLLER_OK......匹配成功...page_index++" );

						//加入Map
						if( activity.remoteIdMap == null )
						{
							activity.remoteIdMap = new HashMap<String, Remote>();
						}
						else
						{
							activity.remoteIdMap.clear();
						}
						for( Remote remote : activity.matchingRemotes )
						{
							if( remote != null && remote.getId() != null )
							{
								activity.remoteIdMap.put( remote.getId(), remote );
							}
						}
					
						// The probe below runs only if curMatchedIndex is still -1 after this
						// reset.
						activity.resetMatching();
							
			            if( activity.curMatchedIndex == -1 )
			            {
				            //匹配成功，试探性的发射信号
			            	boolean sent = false;
				            // Each visited candidate bumps curMatchedIndex and re-runs
				            // showHeaderTitle, and the walk stops after the first remote with a
				            // non-null key. If candidates 0 and 1 have no keys and candidate 2
				            // does, the index goes from -1 to 2 and remote 2 is tested. If none
				            // has keys, the index ends at size-1.
				            for( int i = 0; i < activity.matchingRemotes.size(); ++i )
				            {
				            	Remote remote = activity.matchingRemotes.get( i );	
				            	
			    	            Logger.w( "ExactMatchRemoteActivity", "handleMessage.........MSG_GET_MATCH_CONTROLLER_OK......匹配成功...尝试发送第一个有效测试遥控器的信号..i = " + i );
			    				if( remote != null && remote.getKeys() != null && remote.getKeys().size() > 0 )
			    				{
			    	            
			    					Logger.i( "ExactMatchRemoteActivity", "handleMessage.........MSG_GET_MATCH_CONTROLLER_OK......匹配成功...按钮数据部为空" );
				    				for( RemoteKey key : remote.getKeys() )
				    				{
					            		Logger.i( "ExactMatchRemoteActivity", "handleMessage.........MSG_GET_MATCH_CONTROLLER_OK......匹配成功...key = " + key );
				    					if( key != null )
					    				{
				    						// Set before refreshTest so the later 2092 branch asks
				    						// about this remote and its key.
				    						activity.selectedRemote = remote;
						    				activity.refreshTest( remote, key );
						    				sent = true;
						    				break;
					    				}
				    				}
			    				}
				    				
			    					activity.curMatchedIndex++;
					            	activity.showHeaderTitle();
				            		if( sent )
				            			break;
				            }

			            }
					
					}
				}
				else if( msg.what == 102 )
				{
					//不处理
				}
				else if( msg.what == 105 )
				{
					// An arg1 of -1 selects the not-connected text; any other value shows the
					// device-unusable text.
					if( msg.arg1 == -1 )
					{
						Toast.makeText( activity.getApplicationContext(), 
								com.starone.icontrol.R.string.DiyStepTwoActivity_notice_device_not_connected, 
								Toast.LENGTH_SHORT ).show();
					}
					else
					{
						Toast.makeText( activity.getApplicationContext(), R.string.DeviceWorkingModeManager_device_can_not_useed, Toast.LENGTH_SHORT ).show();
					}
				}
				else if( msg.what == 103 )
				{
					Toast.makeText( activity.getApplicationContext(), R.string.DeviceWorkingModeManager_device_init_device_mode_failure, Toast.LENGTH_SHORT ).show();
				}
				else if( msg.what == 104 )
				{
					Toast.makeText( activity.getApplicationContext(), R.string.auto_match_already_last_one, Toast.LENGTH_SHORT ).show();
				}
				else if( msg.what == 106 )
				{
	                Logger.e( "ExactMatchRemoteActivity", "@@@@@@@@@@@@@@@@@@@@..........msg ..SEND_SIGAN_OK...index = " + (activity.curMatchedIndex + 1) );
	                
					activity.showHeaderTitle();
				}
				else if( msg.what == 108 || msg.what == 107 
						|| msg.what == 109 || msg.what == 110 )
				{
					
				}
				else if( msg.what == 3001 )
				{
	                Logger.d( "ExactMatchRemoteActivity", "处理消息：所有测试按键类型已经取完。。。。。。。。。。MSG_ALL_TEST_KEYTYPE_OVER。。。。。。。。。01" );
					activity.matchState = ExactMatchRemoteActivity.MatchState.PERFECT;
					if( activity.matchingRemotes != null && activity.matchingRemotes.size() > 0 )
					{
		                Logger.d( "ExactMatchRemoteActivity", "处理消息：所有测试按键类型已经取完。。。。。。。。。。MSG_ALL_TEST_KEYTYPE_OVER。。。。。。。。。02" );
		                Logger.d( "ExactMatchRemoteActivity", "处理消息：所有测试按键类型已经取完。。。。。。。。。。MSG_ALL_TEST_KEYTYPE_OVER。。。。。。。。。03" );
						// Clamps curMatchedIndex into 0..size-1 before reading: -1 becomes 0, and
						// 7 with five candidates becomes 4. With no candidates, selectedRemote
						// keeps its old value, while matchState is PERFECT either way.
						if( activity.curMatchedIndex < 0 )
						{
							activity.curMatchedIndex = 0;
						}
						else if( activity.curMatchedIndex > activity.matchingRemotes.size() - 1 )
						{
							activity.curMatchedIndex = activity.matchingRemotes.size()-1;
						}
						activity.selectedRemote = activity.matchingRemotes.get( activity.curMatchedIndex );
						
					}
	                Logger.d( "ExactMatchRemoteActivity", "处理消息：所有测试按键类型已经取完。。。。。。。。。。MSG_ALL_TEST_KEYTYPE_OVER。。。。。。。。。04" );
					
					
					activity.endExactMatch();
				}
				else if( msg.what == 1102 )
				{
					Toast.makeText( activity.getApplicationContext(), R.string.auto_match_test_more_download_failure, Toast.LENGTH_SHORT ).show();
				}
				else if( msg.what == 1101 )
				{
					//下载匹配的遥控器OK
					
					if( activity.selectedRemote == null )
					{
						Toast.makeText( activity.getApplicationContext(), R.string.auto_match_test_more_download_failure, Toast.LENGTH_SHORT ).show();
					}
					else
					{
						Logger.d( "ExactMatchRemoteActivity", "Handler ...............##########.............msg.arg1 = " + msg.arg1 );
						//需要用户输入序列号
						if( msg.arg1 == 1009 )
						{
							// The dialog cannot be cancelled by back or an outside touch;
							// ExactMatchSerialnumberConfirmListener reaches the activity through this
							// handler's field and finishes the match once a valid serial is
							// entered.
							Builder builder = new Builder(activity);
							builder.setTitle(R.string.RemoteLibActivity_input_serialnumber);
							CollectSerialnumberForTJCNView view = new CollectSerialnumberForTJCNView( activity.getApplicationContext(), 
										activity.selectedRemote.getMachine() );
							builder.setView(view);
							builder.setPositiveButton(R.string.public_ok, new ExactMatchSerialnumberConfirmListener(this,view) );
							CustomDialog dlg = builder.create();
							dlg.setCancelable( false );
							dlg.setCanceledOnTouchOutside(false);
							dlg.show();
						}
						else
						{
							activity.finishMatch();
						}
					}
				}
				else if( msg.what == 1122 )
				{
					Toast.makeText( activity.getApplicationContext(), R.string.DownDiyActivity_download_forbidden, Toast.LENGTH_SHORT ).show();
				}
				else if( msg.what == -1 )
				{
					//不处理
				}
				else if( msg.what == 2091 )
				{
					activity.sendingFlag.setImageResource( R.drawable.img_test_remote_ico_sending );
				}
				else if( msg.what == 2092 )
				{
					activity.sendingFlag.setImageResource( R.drawable.img_test_remote_ico );
					// Opens the yes/no dialog for selectedRemote and testKey only while MATCHING,
					// so a signal that completes after 3001 set PERFECT asks nothing.
					if( activity.matchState == ExactMatchRemoteActivity.MatchState.MATCHING )
					{
						activity.showAskDialog( activity.selectedRemote, activity.testKey );
					}
				}
				else if( msg.what == 3002 )
				{
					activity.refreshMatchStateViews();
					activity.updateTitle();
				}
				
				
			}
	}

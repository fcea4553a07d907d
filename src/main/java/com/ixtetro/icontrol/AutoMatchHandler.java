/*
 * Turns status messages posted during automatic remote matching into UI work on the owning match
 * activity, reading and changing that activity's fields directly. Every message first closes any
 * open download dialog, and no message is handled once the activity is destroyed. For a downloaded
 * candidate list, it sends a test signal from the first remote that has a non-null key, makes that
 * remote current and advances the match index. Other codes show toasts, switch the sending or
 * downloading indicators, or open dialogs whose listeners call back into the activity through this
 * handler's activity field.
 */
package com.ixtetro.icontrol;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elnotra.entity.CustomDialog;
import com.ixtetro.icontrol.log.JsonUtils;
import com.elnotra.view.CollectSerialnumberForTJCNView;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.log.Logger;

import java.util.Iterator;

	class AutoMatchHandler extends Handler {
		
		/**
		 * The dialog listeners created here reach the activity only through this field.
		 */
		final AutoMatchRemoteActivity activity;
		
		@Override
		public void handleMessage(Message msg) {
			// Messages already queued can still be delivered after the activity is destroyed, so
			// returning early keeps them away from its views.
			if(activity.isDestroyed()) return;
			Logger.d("AutoMatchControllerActivity", "handleMessage.........#####################.........msg.what=" + msg.what);
			// Runs for every message code, so any message ends a pending download dialog.
			if (activity.downloadDialog != null && activity.downloadDialog.isShowing())
				activity.downloadDialog.dismiss();

			if (msg.what == 101) {
				Logger.e("AutoMatchControllerActivity", "handleMessage.........MSG_GET_MATCH_CONTROLLER_OK........matchControllers.size=" + (activity.matchRemotes == null ? 0 : activity.matchRemotes.size()));
				// An empty result also stops a running continuous match, so it does not go on with
				// nothing to test.
				if (activity.matchRemotes == null || activity.matchRemotes.size() == 0) {
					
					Toast.makeText(activity.getApplicationContext(), R.string.auto_match_not_found_controller, Toast.LENGTH_SHORT).show();
					
					if (activity.matcher != null && !activity.matcher.stopped)
						activity.matcher.stopMatch();
				} else {
					
					// pageIndex advances only for a non-empty result.
					activity.pageIndex++;
					
					Logger.i("AutoMatchControllerActivity", "handleMessage.........MSG_GET_MATCH_CONTROLLER_OK......匹配成功...page_index++");
					// Nothing matched yet: send the signal of the first remote that has a usable key
					if (activity.matchedIndex == -1) {
						
						boolean find_test_controller = false;
						Remote remote = null;
						// Walks the candidates in list order and stops at the first remote that
						// yields a test signal.
						for (int i = 0; i < activity.matchRemotes.size(); i++) {
							remote = activity.matchRemotes.get(i);
							
							Logger.w("AutoMatchControllerActivity", "handleMessage.........MSG_GET_MATCH_CONTROLLER_OK......匹配成功...尝试发送第一个有效测试遥控器的信号.." + "i = " + i +
									"\nremote = " + JsonUtils.toJSONString(remote) );	
							
							if (remote != null && remote.getKeys() != null && remote.getKeys().size() > 0) {
								Iterator<RemoteKey> iter_remote_key = remote.getKeys().iterator();
								Logger.i("AutoMatchControllerActivity", "handleMessage.........MSG_GET_MATCH_CONTROLLER_OK......匹配成功...按钮数据部为空");
								
								// Takes the first non-null key only: the break leaves this loop as
								// soon as one test signal has been sent.
								while (iter_remote_key.hasNext()) {
									RemoteKey key = iter_remote_key.next();
									Logger.i("AutoMatchControllerActivity", "handleMessage.........MSG_GET_MATCH_CONTROLLER_OK......匹配成功...key = " + key);
									if (key != null) {
										find_test_controller = true;

										activity.sendTestKey(remote, key);
										// Code 1101 and the serial-number dialog later rely on
										// currentRemote being non-null.
										activity.currentRemote = remote;
										break;
									}
								}
							}

							if (find_test_controller) {
								Logger.w("AutoMatchControllerActivity", "下载完成后发送第一个测试遥控器的信号.......curMatchedIndex = " + activity.matchedIndex);

								// More matches are requested only when the forward page-load check
								// asks for another page.
								if (activity.needLoadNextPage(AutoMatchRemoteActivity.MatchDirection.FORWARD)) {
									activity.getMatchedControllers(); 
								}
								
								Logger.d("AutoMatchControllerActivity", "下载完成后发送第一个测试遥控器的信号.......curMatchedIndex = " + activity.matchedIndex);
								
								activity.applyRemote(remote);
							}

							// Runs for every visited remote, including those without keys. For
							// example, if the first two remotes have no keys and the third has
							// one, increaseMatchIndex runs three times before the loop breaks.
							activity.increaseMatchIndex("handleMessage");
							
							
							if (find_test_controller)
								break;
						}
					}
				}

				// Reached for both empty and non-empty results, so code 101 always clears the
				// downloading indicator and redraws the header title.
				activity.stopDownloadingShow();

				activity.showHeaderTitle();
			} else if (msg.what == 102) {
				activity.stopDownloadingShow();
			} else if (msg.what == 105) {
				// An arg1 of -1 gets the not-connected toast; any other value gets the
				// cannot-be-used toast.
				if (msg.arg1 == -1) {
					Toast.makeText(activity.getApplicationContext(), R.string.DiyStepTwoActivity_notice_device_not_connected,
							Toast.LENGTH_SHORT).show();
				} else { 
					Toast.makeText(activity.getApplicationContext(), R.string.DeviceWorkingModeManager_device_can_not_useed,
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 103) {
				Toast.makeText(activity.getApplicationContext(), R.string.DeviceWorkingModeManager_device_init_device_mode_failure,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 104) {
				Toast.makeText(activity.getApplicationContext(), R.string.auto_match_already_last_one,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 106) {
				
				Logger.e("AutoMatchControllerActivity",
						"@@@@@@@@@@@@@@@@@@@@..........msg ..SEND_SIGAN_OK...index = " + (activity.matchedIndex + 1));
				activity.showHeaderTitle();
			} else if (msg.what == 108) {
				activity.startSendingShow();
			} else if (msg.what == 107) {
				
				activity.refreshTestMoreState();
			} else if (msg.what == 109) {
				activity.startDownloadingShow();
			} else if (msg.what == 110) {
				activity.stopDownloadingShow();
			} else if (msg.what == 1101) { 
				
				// With no current remote there is nothing to finish, so the download-failure toast
				// is shown instead.
				if (activity.currentRemote == null) {
					
					Toast.makeText(activity.getApplicationContext(), R.string.auto_match_test_more_download_failure, Toast.LENGTH_SHORT).show();
				} else {
					Logger.d("AutoMatchControllerActivity", "Handler ...............##########.............msg.arg1 = " + msg.arg1);
					// The machine needs a serial number before the match can finish
					if (msg.arg1 == 1009) {
						CustomDialog.Builder builder = new CustomDialog.Builder(
								activity);
						builder.setTitle(R.string.RemoteLibActivity_input_serialnumber);
						final CollectSerialnumberForTJCNView serialnumberView = new CollectSerialnumberForTJCNView
								(activity.getApplicationContext(), activity.currentRemote.getMachine());
						builder.setView(serialnumberView);
						builder.setPositiveButton(R.string.public_ok,
								new AutoMatchSerialnumberConfirmListener(this, serialnumberView));
						CustomDialog dlg = builder.create();
						// Back and outside touches cannot close the dialog, so the OK button,
						// whose listener finishes the match once a valid number is given, is the
						// only way out.
						dlg.setCancelable(false);
						dlg.setCanceledOnTouchOutside(false);
						dlg.show();
					} else {
						
						activity.finishMatch();
					}
				}
			} else if (msg.what == 1102) { 
				
				Toast.makeText(activity.getApplicationContext(), R.string.auto_match_test_more_download_failure, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1122) {
				
				Toast.makeText(activity.getApplicationContext(), R.string.DownDiyActivity_download_forbidden, Toast.LENGTH_SHORT).show();

			} else if (msg.what == -1) {
				activity.stopDownloadingShow();
			} else if (msg.what == 2091) {
				// Code 2091 shows the sending image; code 2092 restores the idle image and may
				// then ask for confirmation.
				activity.sendingFlag.setImageResource(R.drawable.img_test_remote_ico_sending);
			} else if (msg.what == 2092) {
				activity.sendingFlag.setImageResource(R.drawable.img_test_remote_ico);
				// msg.obj, converted with toString, names the key whose test state the yes or no
				// answer sets in the adapter. Without it, no question is asked.
				if (msg.obj != null) {
					final String mapping_key_name = msg.obj.toString();
					CustomDialog.Builder builder = new CustomDialog.Builder(activity);
					builder.setMessage(R.string.auto_match_test_more_confirm_signal_valid);
					builder.setPositiveButton(R.string.public_yes, new KeyTestOkListener(this, mapping_key_name));
					builder.setNegativeButton(R.string.public_no, new KeyTestErrorListener(this, mapping_key_name));
					builder.create().show();
				}
			}
		}

		/**
		 * The no-argument Handler constructor ties this handler to the looper of the thread that
		 * constructs it.
		 */
		AutoMatchHandler(AutoMatchRemoteActivity activity) {
			super();
			this.activity = activity;
		}

	}

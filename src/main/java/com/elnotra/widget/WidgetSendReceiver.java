/*
 * Handles two broadcasts for a WidgetManager, reading the state it holds. When the device
 * connects, it switches the device to control mode and resends the signal left pending in the
 * manager. When an air remote's state changes, it acts only if the broadcast's REMOTE_ID matches
 * the manager's current remote item and multi-model state is fully set. It then refreshes the air
 * display for the remote found by the multi-model RID.
 */
package com.elnotra.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnotra.dev.DeviceManager;
import com.elnotra.dev.DevModel;
import com.elnotra.util.IControlApplication;
import com.ixtetro.icontrol.log.Logger;

import java.util.List;

class WidgetSendReceiver extends BroadcastReceiver{
	private static final String TAG = "WidgetSendHeplerImp";

	/**
	 * Shared state source; this receiver only reads its pending-send fields and remoteItem, never
	 * writes them.
	 */
	final WidgetManager helper;
	
	WidgetSendReceiver(WidgetManager helper){
		this.helper = helper;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("intent_action_green_light".equals(intent.getAction())) {
			Logger.i(TAG, "initBraodcasetReceiver...............INTENT_ACTION_GREEN_LIGHT 设备连接上...设置发送模式");
			// Runs before the resend below, so the pending signal goes out with the device already
			// in control mode.
			DeviceManager.getDeviceManager().setDevModel(DevModel.control, false);
			Logger.d(TAG, "initBraodcasetReceiver...............pre_send_remote_id = " + helper.preSendRemoteId + ",pre_send_keytype = " + helper.preSendKeyType + ",pre_send_displaytext = " + helper.preSendDisplayText);

			// Device is connected again: resend the signal that was pending
			if(helper.preSendRemoteId != null && helper.preSendKeyType != null){
				Logger.e(TAG, "initBraodcasetReceiver.............设备连接成功，尝试重新发送信号");
				helper.send(helper.preSendRemoteId,helper.preSendKeyType,helper.preSendDisplayText,helper.preSendExtra);
			}
		}else if ("action_air_remote_state_refrash_screen".equals(intent.getAction())) {
			String id = intent.getStringExtra("REMOTE_ID");
			// Read once so the null check and the id comparison use the same reference.
			RemoteItem remoteItem = helper.remoteItem;
			if (id != null && remoteItem != null) {
				if (id.equals(remoteItem.getId())) {
					Logger.i(TAG, "状态改变的空调");
					Logger.d(TAG, "getIxtetroApp_or"+IControlApplication.isMultiModel()+","+IControlApplication.getMultiModel_mid()+","+IControlApplication.getMultiModel_RID());
					// Empty branch: nothing is refreshed unless multi-model is on, mid is nonzero
					// and RID is non-null.
					if (!IControlApplication.isMultiModel() || IControlApplication.getMultiModel_mid() == 0 || IControlApplication.getMultiModel_RID() == null) {
					} else {
						Logger.d(TAG, "getIxtetroApp_or_one"+IControlApplication.isMultiModel()+","+IControlApplication.getMultiModel_mid()+","+IControlApplication.getMultiModel_RID());
						List<RemoteItem> remoteItems = RemoteUtils.getRemoteItems(helper.remoteStateHolder, helper.context);
						AirShowBack.getInstance().showAirState(helper.context,
								RemoteUtils.getRemoteItem(remoteItems,IControlApplication.getMultiModel_RID()), IControlApplication.getMultiModel_mid());
						Logger.d(TAG, "getIxtetroApp_or_two"+IControlApplication.isMultiModel()+","+IControlApplication.getMultiModel_mid()+","+IControlApplication.getMultiModel_RID());
					}
				}
			}
		}
	}
				
}

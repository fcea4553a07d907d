/*
 * Runs on the activity's message loop and turns status codes from the DIY receive process into UI
 * changes for the second DIY step. The what value picks the event: 0 ends a signal wait, and -1
 * reports a failure to enter DIY state, with arg1 as the reason. -9, -8 and -10 show error
 * notices, 1 and 6512 start or restart listening, and 100 with arg1 0 aborts a wait. Every branch
 * works on fields of the shared DiyStepTwoActivity, chiefly isWaitingSignal, receiveState and its
 * dialogs.
 */
package com.ixtetro.icontrol;

import android.os.Handler;
import android.os.Message;

import com.elnotra.dev.DeviceType;
import com.elnotra.entity.CustomDialog;
import com.elnotra.view.DiyNoticeView;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.log.Logger;

class DiyStepTwoHandler extends Handler {
    final DiyStepTwoActivity activity;

    DiyStepTwoHandler(DiyStepTwoActivity act) {
        this.activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.d("DiyStepTwoActivity", "###############.................msg.what=" + msg.what + ",msg.arg1=" + msg.arg1);

        // Messages can arrive after the activity is destroyed, when its dialogs must not be
        // touched, so they are dropped.
        if (activity.isDestroyed()) {
            return;
        }

        // A signal wait has ended, and clearing isWaitingSignal keeps the what 100 branch from
        // calling endListening later.
        if (msg.what == 0) {
            activity.isWaitingSignal = false;
            activity.receivedData = activity.deviceManager.getReceivedData();

            // receiveState 1 shows the dialog from getReceivedForUpdate. Any other value refreshes
            // receivedView with receivedData and shows signalDialog.
            if (activity.receiveState == 1) {
                activity.waitingDialog.cancel();
                if (activity.controlApp.isScreenOn()) {
                    activity.getReceivedForUpdate().show();
                }
            } else {
                activity.waitingDialog.cancel();
                if (activity.controlApp.isScreenOn()) {
                    Logger.e("DiyStepTwoActivity", "dialogHandler.......在收到信号窗口中刷新信号质量状态...........");
                    activity.receivedView.refreshReceived(activity.receivedData);
                    activity.signalDialog.show();
                }
            }
        } else if (msg.what == -1) {
            Logger.e("DiyStepTwoActivity", "SET_DIY_STATE_FAILURE..............................设置外设进入diy状态失败....");
            activity.setStateDialog.cancel();
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            switch (msg.arg1) {
                case -1:
                    Logger.w("DiyStepTwoActivity", "SET_DIY_STATE_FAILURE..............................没有设备...");
                    builder.setIcon(android.R.drawable.stat_sys_warning);
                    builder.setTitle(R.string.public_dialog_tittle_notice);
                    builder.setView(new DiyNoticeView(activity, R.string.DiyStepTwoActivity_notice_device_not_connected, R.string.device_usb_buy_link));
                    break;

                case -2:
                    Logger.w("DiyStepTwoActivity", "SET_DIY_STATE_FAILURE.............................模式不对..");
                    // For arg1 -2 the body depends on the device type. The ZAZA types get an
                    // inflated layout, while the HTC, Samsung and all other types get a
                    // DiyNoticeView with a string chosen by type.
                    if (activity.deviceManager.getDeviceType() == DeviceType.SMART_ZAZA || activity.deviceManager.getDeviceType() == DeviceType.SUPER_ZAZA || activity.deviceManager.getDeviceType() == DeviceType.POWER_ZAZA) {
                        builder.setView(activity.getLayoutInflater().inflate(R.layout.layout_zaza_diy_notice, null));
                    } else if (activity.deviceManager.getDeviceType() == DeviceType.HTC || activity.deviceManager.getDeviceType() == DeviceType.HTC_MIXED) {
                        builder.setView(new DiyNoticeView(activity, R.string.DiyStepTwoActivity_notice_device_htc_not_work, R.string.device_usb_buy_link));
                    } else if (activity.deviceManager.getDeviceType() == DeviceType.SAMSUNG || activity.deviceManager.getDeviceType() == DeviceType.SAMSUNG44) {
                        builder.setView(new DiyNoticeView(activity, R.string.DiyStepTwoActivity_notice_device_not_work, R.string.device_usb_buy_link));
                    } else {
                        builder.setView(new DiyNoticeView(activity, R.string.DiyStepTwoActivity_notice_device_not_work, R.string.device_usb_buy_link));
                    }
                    builder.setIcon(android.R.drawable.stat_sys_warning);
                    builder.setTitle(R.string.public_dialog_tittle_notice);
                    break;

                case 0:
                    Logger.w("DiyStepTwoActivity", "SET_DIY_STATE_FAILURE............................设备不可用..");
                    builder.setIcon(android.R.drawable.stat_sys_warning);
                    builder.setTitle(R.string.public_dialog_tittle_notice);
                    builder.setView(new DiyNoticeView(activity, R.string.DeviceWorkingModeManager_device_invalid, R.string.device_usb_buy_link));
                    break;
            }
            builder.setNegativeButton(DiyStepTwoActivity.okText, new DiyStepTwoSetStateCancelListener(this));
            // The notice is built in every case but shown only when the status provider reports
            // the screen on.
            if (activity.controlApp.isScreenOn()) {
                CustomDialog notice = builder.create();
                notice.show();
            }

        } else if (msg.what == -9) {
            Logger.e("DiyStepTwoActivity", "REC_EXCEPTION.............................接收diy数据异常，一般是设备断开....");
            activity.isWaitingSignal = false;

            activity.waitingDialog.cancel();
            activity.deviceManager.setDeviceInvalid();

            CustomDialog notice = new CustomDialog.Builder(activity).setIcon(android.R.drawable.stat_sys_warning).setTitle(R.string.public_dialog_tittle_notice).setMessage(R.string.DiyStepTwoActivity_notice_receive_error).setNegativeButton(DiyStepTwoActivity.okText, null).create();
            if (activity.controlApp.isScreenOn()) {
                notice.show();
            }

        } else if (msg.what == -8) {
            Logger.e("DiyStepTwoActivity", "DEV_INVALID..............................设备不可用....");

            activity.waitingDialog.cancel();
            activity.isWaitingSignal = false;

            CustomDialog notice = new CustomDialog.Builder(activity).setIcon(android.R.drawable.stat_sys_warning).setTitle(R.string.public_dialog_tittle_notice).setMessage(R.string.DeviceWorkingModeManager_device_invalid).setNegativeButton(DiyStepTwoActivity.okText, null).create();
            // This notice is shown without checking whether the screen is on.
            notice.show();
        } else if (msg.what == -10) {
            activity.waitingDialog.cancel();
            activity.isWaitingSignal = false;
            CustomDialog notice = new CustomDialog.Builder(activity).setIcon(android.R.drawable.stat_sys_warning).setTitle(R.string.public_dialog_tittle_notice).setMessage(R.string.DiyStepTwoActivity_notice_device_not_inserted).setNegativeButton(DiyStepTwoActivity.okText, null).create();
            if (activity.controlApp.isScreenOn()) {
                notice.show();
            }
        } else if (msg.what == 1) {
            if (activity.firstReceive) {
                Logger.e("DiyStepTwoActivity", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@#####################################.....开始第一次接收diy数据!!");
                activity.firstReceive = false;
                activity.listeningButton.setText(R.string.DiyStepTwoActivity_listening_bttn_txt);
            } else {
                Logger.e("DiyStepTwoActivity", "重新进入DIY模式成功，开始接收diy数据!!");
            }
            activity.deviceManager.send(4, activity.controlApp.getCmd_id());
            activity.setStateDialog.cancel();
            activity.listeningAnim.startAnimation();
            activity.waitingDialog.show();
            activity.startListening();
        } else if (msg.what == 6512) {
            Logger.e("DiyStepTwoActivity", "REC_DIY_DATA_ERROR_REDIY..............................重新发送DIY指令....");
            activity.deviceManager.send(4, activity.controlApp.getCmd_id());
            activity.startListening();
        } else if (msg.what == 100) {
            // arg1 0 aborts an active wait by dismissing waitingDialog, calling endListening and
            // clearing isWaitingSignal. arg1 1 is only logged.
            if (msg.arg1 == 0) {
                Logger.v("DiyStepTwoActivity", "接收到app切出广播.....isWaitingSignal=" + activity.isWaitingSignal);
                if (activity.isWaitingSignal) {
                    Logger.d("DiyStepTwoActivity", "DIY处于等待信号状态，取消此状态.....");
                    activity.waitingDialog.dismiss();
                    activity.endListening();
                    activity.isWaitingSignal = false;
                }
            } else if (msg.arg1 == 1) {
                Logger.v("DiyStepTwoActivity", "接收到app切入广播.....");
            }
        }
    }

}

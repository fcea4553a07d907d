/*
 * Small screen helpers of the remote page: toasts, the flash message over the page, the signal
 * frame around the remote and the notice that opens editing of an uploaded DIY remote.
 */
package com.ixtetro.icontrol;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotra.entity.AlertDialog;
import com.elnotra.sliding.BaseSlidingFragmentActivity;
import com.elnotra.util.IControlApplication;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteStyle;
import com.starone.icontrol.R;

class UiUtils {

	static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Tells that the uploaded DIY remote is edited by moving its keys (saved here, uploaded again
	 * from the menu); OK starts that editing through the handler, closing the options pop-up first
	 * when the notice came from it.
	 */
	static void showUploadDiyRemoteEditDialog(Activity activity, Remote remote, final boolean fromMenu, final Handler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, RemoteStyle.getStyle(remote.getStyle()));
		builder.setTitle(R.string.diy_remote_edit_title);
		TextView notice = (TextView) activity.getLayoutInflater().inflate(R.layout.layout_dialog_view_diy_remote_edit, null);
		builder.setView(notice);
		builder.setPositiveButton(R.string.public_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				handler.sendEmptyMessage(fromMenu ? MessageID.START_RELAYOUT_FROM_MENU : MessageID.START_RELAYOUT);
			}
		});
		builder.create().show();
	}

	/**
	 * Shows the message on the given background colour at the gravity for the given milliseconds,
	 * in large type when asked; it runs on the handler's thread.
	 */
	static void showFlashMessage(final Handler handler, final String message, final int color, final int duration, final int gravity, final boolean large) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Context context = IControlApplication.getAppContext();
				TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_flash_message, null);
				view.setText(message);
				view.setBackgroundColor(color);
				if (large) {
					view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
				}
				final Toast toast = new Toast(context);
				toast.setView(view);
				toast.setGravity(gravity, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						toast.cancel();
					}
				}, duration);
			}
		});
	}

	/**
	 * Frames the view in the signal's colour: red (no device), yellow (learning) or none.
	 */
	static void setSignalState(View view, int state) {
		if (state == BaseSlidingFragmentActivity.SIGNAL_STATE_RED) {
			view.setBackgroundResource(R.drawable.signal_state_red);
		} else if (state == BaseSlidingFragmentActivity.SIGNAL_STATE_YELLOW) {
			view.setBackgroundResource(R.drawable.signal_state_yellow);
		} else {
			view.setBackgroundResource(0);
		}
	}
}

/*
 * A dialog in the skin of a remote (RemoteStyle): a title, the caller's view and one button. The
 * button hands the click to its listener, which closes the dialog when it wants to.
 */
package com.elnotra.entity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetro.icontrol.entity.remote.RemoteStyle;
import com.starone.icontrol.R;

public class AlertDialog extends Dialog
{
	/**
	 * Only the Builder inside this class calls this constructor. The title feature is requested
	 * here, before any content is set, because Android accepts window feature requests only before
	 * setContentView; create() sets the content later, so the order holds.
	 */
	AlertDialog(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder
	{
		private final Context context;
		private final RemoteStyle style;
		/**
		 * Zero means no title was given, and create() then hides the title view.
		 */
		private int titleId;
		private View view;
		/**
		 * Zero hides the button in create(), even when a listener is set.
		 */
		private int positiveTextId;
		private DialogInterface.OnClickListener positiveListener;

		/**
		 * A null style counts as white.
		 */
		public Builder(Context context, RemoteStyle style)
		{
			this.context = context;
			this.style = style;
		}

		public Builder setTitle(int titleId)
		{
			this.titleId = titleId;
			return this;
		}

		public Builder setView(View view)
		{
			this.view = view;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener)
		{
			this.positiveTextId = textId;
			this.positiveListener = listener;
			return this;
		}

		public AlertDialog create()
		{
			final AlertDialog dialog = new AlertDialog(context);
			View root = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog, null);
			// Any style other than black, including null, takes the white background and text
			// colours.
			boolean black = style == RemoteStyle.black;
			root.setBackgroundResource(black ? R.color.alert_dialog_black_bg : R.color.alert_dialog_white_bg);
			// The colour is resolved once here and applied only to the title, and only when a
			// title is shown.
			int textColor = context.getResources().getColor(black ? R.color.alert_dialog_black_text : R.color.alert_dialog_white_text);

			TextView titleView = (TextView) root.findViewById(R.id.txtview_alert_dialog_title);
			if (titleId != 0)
			{
				titleView.setText(titleId);
				titleView.setTextColor(textColor);
			}
			else
			{
				titleView.setVisibility(View.GONE);
			}
			if (view != null)
			{
				// A view may have only one parent, and adding one that is still attached elsewhere
				// throws an IllegalStateException, so it is detached first; this lets the same
				// view go into a second dialog.
				if (view.getParent() != null)
					((ViewGroup) view.getParent()).removeView(view);
				((LinearLayout) root.findViewById(R.id.llayout_alert_dialog_content)).addView(view);
			}
			Button positiveButton = (Button) root.findViewById(R.id.btn_alert_dialog_positive);
			if (positiveTextId != 0)
			{
				positiveButton.setText(positiveTextId);
				// The listener receives the AlertDialog built here and BUTTON_POSITIVE as which.
				positiveButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// With a null listener the click does nothing, so the dialog stays open.
						if (positiveListener != null)
							positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			else
			{
				positiveButton.setVisibility(View.GONE);
			}
			dialog.setContentView(root);
			return dialog;
		}
	}
}

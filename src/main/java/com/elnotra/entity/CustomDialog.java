/*
 * The app's dialog: an optional icon and title, a message or a custom view, and up to two buttons.
 * A button with a listener leaves closing to the listener; a button without one closes the dialog.
 */
package com.elnotra.entity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.starone.icontrol.R;

public class CustomDialog extends Dialog
{
	/**
	 * Set on the first show, so a caller may still request window features after create().
	 */
	private View content;

	/**
	 * The theme is a style resource; the one-argument Builder passes R.style.Dialog_Custom.
	 */
	public CustomDialog(Context context, int theme)
	{
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The content field must already be set when the dialog is first shown; create() is what
		// sets it.
		setContentView(content);
	}

	public static class Builder
	{
		private final Context context;
		private final int theme;
		private int icon;
		private CharSequence title;
		private CharSequence message;
		private View view;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		/**
		 * True by default, so a touch outside the window cancels the dialog unless the caller
		 * turns this off.
		 */
		private boolean canceledOnTouchOutside = true;

		public Builder(Context context)
		{
			this(context, R.style.Dialog_Custom);
		}

		public Builder(Context context, int theme)
		{
			this.context = context;
			this.theme = theme;
		}

		public Builder setIcon(int icon)
		{
			this.icon = icon;
			return this;
		}

		/**
		 * The int overloads resolve the string resource at the moment they are called, so only
		 * CharSequence values are stored.
		 */
		public Builder setTitle(int title)
		{
			return setTitle(context.getString(title));
		}

		public Builder setTitle(CharSequence title)
		{
			this.title = title;
			return this;
		}

		public Builder setMessage(int message)
		{
			return setMessage(context.getString(message));
		}

		public Builder setMessage(CharSequence message)
		{
			this.message = message;
			return this;
		}

		public Builder setView(View view)
		{
			this.view = view;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener)
		{
			return setPositiveButton(context.getString(text), listener);
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener)
		{
			return setNegativeButton(context.getString(text), listener);
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean cancel)
		{
			this.canceledOnTouchOutside = cancel;
			return this;
		}

		public CustomDialog create()
		{
			final CustomDialog dialog = new CustomDialog(context, theme);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
			TextView titleView = (TextView) layout.findViewById(R.id.dialog_title);
			ImageView iconView = (ImageView) layout.findViewById(R.id.dialog_icon);
			// The whole title bar is hidden only when there is neither a title nor an icon. An
			// icon alone keeps the bar and leaves the title empty.
			if (title == null && icon == 0)
			{
				layout.findViewById(R.id.dialog_title_bar).setVisibility(View.GONE);
			}
			// A null title is shown by TextView as empty text.
			titleView.setText(title);
			if (icon != 0)
				iconView.setImageResource(icon);
			else
				iconView.setVisibility(View.GONE);
			TextView messageView = (TextView) layout.findViewById(R.id.dialog_message);
			// A message and a custom view may both be set, and then both are shown.
			if (message != null)
				messageView.setText(message);
			else
				messageView.setVisibility(View.GONE);
			if (view != null)
				((FrameLayout) layout.findViewById(R.id.dialog_content)).addView(view);
			// Each button is bound the same way. Here which is BUTTON_POSITIVE (-1) for the first
			// and BUTTON_NEGATIVE (-2) for the second.
			bindButton(dialog, (Button) layout.findViewById(R.id.dialog_positive), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.dialog_negative), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			// When neither button has text, the whole button row is hidden, so a listener given
			// without text has no effect.
			if (positiveText == null && negativeText == null)
				((LinearLayout) layout.findViewById(R.id.dialog_buttons)).setVisibility(View.GONE);
			// The layout is only stored here; onCreate attaches it on the first show. The
			// outside-touch setting is applied to the window at once.
			dialog.content = layout;
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			return dialog;
		}

		private void bindButton(final CustomDialog dialog, Button button, CharSequence text, final DialogInterface.OnClickListener listener, final int which)
		{
			// Only null hides the button; an empty string still shows a button with no text.
			if (text == null)
			{
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The listener gets this dialog and which, and the dialog stays open unless
					// the listener dismisses it.
					if (listener != null)
						listener.onClick(dialog, which);
					else
						dialog.dismiss();
				}
			});
		}
	}
}

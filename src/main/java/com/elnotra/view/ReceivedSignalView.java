/*
 * The body of the DIY "signal received" dialog: the learned code and its length in bytes (two hex
 * digits a byte), so the user sees that a signal came in.
 */
package com.elnotra.view;

import android.content.Context;
import android.widget.TextView;

import com.starone.icontrol.R;

public class ReceivedSignalView extends TextView
{
	public ReceivedSignalView(Context context)
	{
		super(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
	}

	public void refreshReceived(String receivedData)
	{
		setText(getContext().getString(R.string.DiyStepTwoActivity_signal_received, receivedData.length() / 2, receivedData));
	}
}

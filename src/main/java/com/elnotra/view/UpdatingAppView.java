/*
 * The progress of the new version's download, in percent.
 */
package com.elnotra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.starone.icontrol.R;

public class UpdatingAppView extends LinearLayout
{
	private final ProgressBar progressBar;
	private final TextView progressText;

	public UpdatingAppView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		// attachToRoot is true, so the layout's children become this view's own, and the
		// findViewById calls below find them at once.
		LayoutInflater.from(context).inflate(R.layout.view_updating_app, this, true);
		progressBar = (ProgressBar) findViewById(R.id.progressbar_updating);
		progressText = (TextView) findViewById(R.id.txt_updating_progress);
		// Fills the text with the 0 percent message before any progress arrives.
		refreshProgress(0);
	}

	public void refreshProgress(int progress)
	{
		progressBar.setProgress(progress);
		// The string is a format that takes the percentage as its argument. The same number drives
		// the bar and the text, so both always agree.
		progressText.setText(getContext().getString(R.string.SckDisplayActivity_update_downloading, progress));
	}
}

/*
 * A dialog body with a message and one checkbox below it, whose text the caller sets.
 */
package com.elnotra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.starone.icontrol.R;

public class MultiChoiceDialogView extends LinearLayout
{
	private final CheckBox checkbox;

	public MultiChoiceDialogView(Context context, AttributeSet attrs, String message)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		// Attaching to this view makes the layout's widgets its children, so the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(R.layout.layout_multi_choice_dialog, this, true);
		((TextView) findViewById(R.id.txtview_multi_choice_dialog_msg)).setText(message);
		checkbox = (CheckBox) findViewById(R.id.checkbox_multi_choice_dialog);
	}

	/**
	 * The view keeps no state of its own, so callers read the box's checked state from this
	 * CheckBox.
	 */
	public CheckBox getCheckbox()
	{
		return checkbox;
	}
}

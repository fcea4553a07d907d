/*
 * The body of a device notice in the DIY steps: the notice text and, below it, a link where a
 * device can be bought.
 */
package com.elnotra.view;

import android.content.Context;
import android.text.util.Linkify;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DiyNoticeView extends LinearLayout
{
	public DiyNoticeView(Context context, int noticeRes, int linkRes)
	{
		super(context);
		setOrientation(VERTICAL);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		TextView notice = new TextView(context);
		notice.setText(noticeRes);
		addView(notice);

		TextView link = new TextView(context);
		link.setText(linkRes);
		link.setAutoLinkMask(Linkify.WEB_URLS);
		link.setPadding(0, padding, 0, 0);
		addView(link);
	}
}

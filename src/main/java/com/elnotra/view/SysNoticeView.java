/*
 * Shows the system notice stored from the server: its title above its content.
 */
package com.elnotra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetro.icontrol.entity.SysNotice;
import com.starone.icontrol.R;

public class SysNoticeView extends LinearLayout
{
	public SysNoticeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Set before inflating, so the title and the content stack vertically.
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_sys_notice, this, true);
	}

	public void initView(SysNotice notice)
	{
		// A null notice leaves both texts as the layout inflates them. A later call with a notice
		// overwrites both.
		if (notice == null)
			return;
		((TextView) findViewById(R.id.txt_sys_notice_title)).setText(notice.getTitle());
		((TextView) findViewById(R.id.txt_sys_notice_content)).setText(notice.getContent());
	}
}

/*
 * One key of a remote on screen: its name (the key's own text, else its type's name) on the key
 * face of the remote's skin. With a test-key handler set, a tap sends the key as a match test:
 * 2091 to the handler, the key's codes (an air-conditioner key's for its test state), then 2092.
 */
package com.elnotra.view.remotelayout;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elnotra.util.RemoteUtils;
import com.elnotra.util.SendHelper;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.RemoteStyle;
import com.starone.icontrol.R;

public class KeyView extends TextView
{
	private Remote remote;
	private RemoteKey key;

	public KeyView(Context context)
	{
		this(context, null);
	}

	public KeyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setStyle(RemoteStyle.white);
	}

	public void setRemote(Remote remote)
	{
		this.remote = remote;
	}

	public RemoteKey getKey()
	{
		return key;
	}

	public void setKey(RemoteKey key)
	{
		this.key = key;
		String text = key.getDisplayText();
		setText(text == null || text.trim().length() == 0 ? RemoteUtils.getKeyName(key.getKeyType()) : text);
	}

	/**
	 * A null style counts as white.
	 */
	public void setStyle(RemoteStyle style)
	{
		boolean black = style == RemoteStyle.black;
		setBackgroundResource(black ? R.drawable.selector_key_black : R.drawable.selector_key_white);
		setTextColor(getResources().getColor(black ? R.color.key_black_text : R.color.key_white_text));
	}

	public void setTestKeyHandler(final Handler handler)
	{
		setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handler.sendEmptyMessage(2091);
				if (key.getInfrareds() != null)
				{
					if (key.getProtocol() > 0)
						SendHelper.getSendHelper().sendTestAirRemoteState(remote, key, RemoteUtils.loadTestKeyState(remote, key));
					else
						SendHelper.getSendHelper().sendTestKey(remote, key);
				}
				handler.sendEmptyMessage(2092);
			}
		});
	}
}

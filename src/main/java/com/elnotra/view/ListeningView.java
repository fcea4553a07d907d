/*
 * The mark on the DIY step-two screen that blinks while the device listens for a signal to learn.
 */
package com.elnotra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class ListeningView extends ImageView
{
	public ListeningView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void startAnimation()
	{
		Animation blink = new AlphaAnimation(1f, 0.2f);
		blink.setDuration(500);
		blink.setRepeatMode(Animation.REVERSE);
		blink.setRepeatCount(Animation.INFINITE);
		startAnimation(blink);
	}
}

/*
 * Stand-in for the sliding-menu library: a frame holding the screen's content above a menu
 * ("behind" view). toggle() slides the content aside by the behind offset to show the menu, and
 * back. The look settings (shadow, fade, scroll scale, touch mode) are kept but not drawn.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout
{
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int mode = LEFT;
	private int behindOffset;
	private int shadowWidth;
	private int touchModeAbove;
	private int shadowDrawable;
	private int secondaryShadowDrawable;
	private float fadeDegree;
	private boolean fadeEnabled;
	private float behindScrollScale;
	private boolean menuShowing;

	public SlidingMenu(Context context)
	{
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view)
	{
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view)
	{
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void toggle()
	{
		if (menuShowing)
			showContent();
		else
			showMenu();
	}

	public void showMenu()
	{
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		// Unlike the library, which slides the content with an animation, this stub moves it aside
		// at once. For example, a width of 1080 and an offset of 200 shift it 880 pixels, to the
		// left in RIGHT mode.
		int width = getWidth() - behindOffset;
		above.setTranslationX(mode == RIGHT ? -width : width);
	}

	public void showContent()
	{
		menuShowing = false;
		behind.setVisibility(View.GONE);
		above.setTranslationX(0);
	}

	public boolean isMenuShowing()
	{
		return menuShowing;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	/**
	 * These look setters only store their values. Unlike the library, this stub draws no shadow or
	 * fade, applies no scroll scale and ignores touch mode.
	 */
	public void setShadowWidth(int shadowWidth)
	{
		this.shadowWidth = shadowWidth;
	}

	public void setBehindOffset(int behindOffset)
	{
		this.behindOffset = behindOffset;
	}

	public void setFadeDegree(float fadeDegree)
	{
		this.fadeDegree = fadeDegree;
	}

	public void setTouchModeAbove(int touchModeAbove)
	{
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowDrawable(int shadowDrawable)
	{
		this.shadowDrawable = shadowDrawable;
	}

	public void setSecondaryShadowDrawable(int secondaryShadowDrawable)
	{
		this.secondaryShadowDrawable = secondaryShadowDrawable;
	}

	public void setFadeEnabled(boolean fadeEnabled)
	{
		this.fadeEnabled = fadeEnabled;
	}

	public void setBehindScrollScale(float behindScrollScale)
	{
		this.behindScrollScale = behindScrollScale;
	}
}

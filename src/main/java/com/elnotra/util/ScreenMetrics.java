/*
 * The screen's size and the layout grid worked out from it: remotes are laid out on cells of a
 * 24-column grid across the short side, and key-position templates are chosen by the grade of the
 * screen's aspect ratio.
 */
package com.elnotra.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;

public class ScreenMetrics
{
	private static final int GRID_COLUMNS = 24;

	public static int screenWidth;
	public static int screenHeight;

	private static ScreenMetrics screenAdapter;

	private int layoutCellWidth;
	private String resolution;
	private String ratiograde;

	private ScreenMetrics(Context context)
	{
		initRes(context);
	}

	/**
	 * Takes the size from the resources' display metrics.
	 */
	public void initRes(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		setScreenScale(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * Takes the size a screen measured; a size of 0 (nothing measured) is ignored.
	 */
	public void setScreenScale(int width, int height)
	{
		if (width == 0 || height == 0)
			return;
		screenWidth = width;
		screenHeight = height;
		int shortSide = Math.min(screenWidth, screenHeight);
		int longSide = Math.max(screenWidth, screenHeight);
		layoutCellWidth = shortSide / GRID_COLUMNS;
		iconSize = shortSide / 10;
		cellSize = shortSide / PAGE_COLUMNS;
		buttonHeight = layoutCellWidth * 3;
		resolution = shortSide + "x" + longSide;
		ratiograde = String.format(Locale.US, "%.1f", (float) longSide / shortSide);
	}

	public static synchronized ScreenMetrics getScreenAdapter()
	{
		if (screenAdapter == null)
		{
			screenAdapter = new ScreenMetrics(IControlApplication.getAppContext());
		}
		return screenAdapter;
	}

	public int getLayoutCellWidth()
	{
		return layoutCellWidth;
	}

	/**
	 * Long side over short side to one decimal, as "1.5" for 320x480 or "1.8" for 16:9.
	 */
	public String getRatiograde()
	{
		return ratiograde;
	}

	/**
	 * The resolution as "shortxlong", as "480x800"; stored with the layout of a DIY remote.
	 */
	public String get_resolution_string()
	{
		return resolution;
	}

	public boolean is_local_resolution(String resolution)
	{
		return this.resolution.equals(resolution);
	}

	// Member of the remote page (RemoteActivity): the cell its dialogs and add button are sized in,
	// a ninth of the short side (120 px on a 1080 px wide screen).

	private static final int PAGE_COLUMNS = 9;

	public static int cellSize;

	// ---------------------------------------------------------------- the splash

	/**
	 * Top of the window's visible frame (below the status bar), measured by the splash.
	 */
	private static int titleTop;

	public static void setTitleTop(int top)
	{
		titleTop = top;
	}

	/**
	 * The side of a standard key's image: the 4 cells a key spans on the layout grid.
	 */
	public int getKeyImgSize()
	{
		return layoutCellWidth * 4;
	}

	/**
	 * Height of a wide text button (as a DIY step's Next): three layout cells.
	 */
	public static int buttonHeight;

	/**
	 * dp to pixels on the context's screen, rounded.
	 */
	public static int dip2px(Context context, float dp)
	{
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	/**
	 * Side of a title-bar icon button: a tenth of the screen's short side.
	 */
	public static int iconSize;
}

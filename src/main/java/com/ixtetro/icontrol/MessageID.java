/*
 * The codes the remote page's handler takes from its layout, menus, adapters and dialogs. They are
 * distinct from each other and from the page's own prompt codes (1111105, 1111108, 1111112).
 */
package com.ixtetro.icontrol;

public class MessageID {
	public static final int SHARE = 2101;
	public static final int DISPLAY_FAV_CHANNEL = 2102;
	public static final int DISPLAY_NUMBER_KEYS = 2103;
	public static final int DISPLAY_CUSTOM_KEYS = 2104;
	/** Relayout done: save the new positions and leave editing. */
	public static final int FINISH_RELAYOUT = 2105;
	/** Start relayout editing. */
	public static final int START_RELAYOUT = 2106;
	/** Relayout cancelled: put the keys back. */
	public static final int CANCEL_RELAYOUT = 2107;
	public static final int SHOW_RC_MENU = 2108;
	/** obj: the Remote to upload, or an Integer for the remote on display. */
	public static final int UPLOAD_RC = 2109;
	/** obj: the Remote whose key was sent. */
	public static final int SEND_RC_SUC = 2110;
	public static final int RCLAYOUT_POPWIN_DATA_TRAFFIC = 2111;
	public static final int START_RELAYOUT_FROM_MENU = 2112;
	public static final int REMOTE_SYNC_FINISHED = 2113;
	public static final int SHOW_GOOGLE_MARKETS = 2114;
	public static final int SHOW_360_MARKETS = 2115;
	public static final int SHOW_TENCENT_MARKETS = 2116;
	public static final int SHOW_BAIDU_MARKETS = 2117;
	public static final int SHOW_XIAOMI_MARKETS = 2118;
}

package com.almero.widget.config;

/**
 * Motion settings for SkyListView.
 */
public final class SkyListViewMotionSetting {
	
	// Reference layout widths
	public static final int LAYOUT_WIDTH = 800; 
	/**
	 * Second reference width, used beside LAYOUT_WIDTH when the layout width is 960 rather than
	 * 800.
	 */
	public static final int LAYOUT_WIDTH_960 = 960; 
	
	public static final boolean ENABLE_ANIMATION_STATE_ANI_DRAWABLE = true;
	public static final boolean ENABLE_OVERSCROLL = false;
	// Duration of the list item move animation, in milliseconds
	public static final long DURATION_LIST_ITEM_MOVE = 200;

	/**
	 * Kept at the same 200 ms as DURATION_LIST_ITEM_MOVE.
	 */
	@Deprecated
	public static final long DURATION_LIST_QUICK_FUNC_MOVE = 200;
	public static final boolean ENABLE_LIST_BUTTON_SWITCH_ANIMATION = true;
	// Workaround for a scroll bug on Eclair
	public static final boolean FIX_ECLAIR_SCROLL_BUG = true;
}

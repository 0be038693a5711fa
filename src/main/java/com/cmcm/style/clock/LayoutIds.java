/*
 * Holds int identifiers for two layouts: the main activity and style.
 */
package com.cmcm.style.clock;

public final class LayoutIds {

	public LayoutIds(){}
	
	public static final int activity_main 				= 0x7f030000;
	public static final int layout_style 				= 0x7f030001;
}

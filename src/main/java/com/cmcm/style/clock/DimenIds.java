/*
 * Holds int identifiers for dimension values: two activity margins, a week-view right margin, a
 * date text size, a search-bar value, and widths and heights for the hour, minute and second
 * hands. The values run consecutively in declaration order.
 */
package com.cmcm.style.clock;

public final class DimenIds {

	public DimenIds(){}
	
	//LayoutParams
	public static final int activity_horizontal_margin 	= 0x7f060000;
	public static final int activity_vertical_margin 	= 0x7f060001;
	
	//Margin
	public static final int weekview_margin_right 		= 0x7f060002;
	
	//Date TextSize
	public static final int date_textsize 				= 0x7f060003;
	
	//pass dimen for searchbar
	public static final int style_pass_widget_by_searchbar = 0x7f060004;
	
	//Clock hand sizes
	public static final int hour_width = 0x7f060005;
	public static final int hour_height = 0x7f060006;
	public static final int minute_width = 0x7f060007;
	public static final int minute_height = 0x7f060008;
	public static final int second_width = 0x7f060009;
	public static final int second_height = 0x7f06000a;
}

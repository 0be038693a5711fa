/*
 * Holds int identifiers for views: four widget fields, style, the guide web view, summary, clock
 * and its plate, glass and ctrap parts, other, and date_and_alarm.
 */
package com.cmcm.style.clock;

public final class ViewIds {

	public ViewIds(){}
	
	public static final int widget_date           		    = 0x7f070000;
	public static final int widget_time           		    = 0x7f070001;
	public static final int widget_alarm          		    = 0x7f070002;
    public static final int widget_weather        		    = 0x7f070003;
	public static final int style 						    = 0x7f070004;
	public static final int guide_webview 				    = 0x7f070005;
	public static final int summary 					    = 0x7f070006;
	public static final int clock 						    = 0x7f070007;
	public static final int plate 						    = 0x7f070009;
	public static final int glass 						    = 0x7f07000a;
	/**
	 * Declared after plate and glass, but its value falls between clock and plate; all values stay
	 * unique.
	 */
	public static final int ctrap 						    = 0x7f070008;
	public static final int other 						    = 0x7f07000b;
	public static final int date_and_alarm               = 0x7f07000c;
	
}

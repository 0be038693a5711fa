/*
 * Holds int identifiers for drawables: five named images, then nineteen numbered weather icons and
 * two failure icons. Values run consecutively in declaration order with no gaps, so a numbered
 * icon can be reached by adding an offset to the first one.
 */
package com.cmcm.style.clock;

public final class DrawableIds {

	public DrawableIds(){}
	
	public static final int ctrap 						= 0x7f020000;
	public static final int glass 						= 0x7f020001;
	public static final int main_icon 					= 0x7f020002;
	public static final int piont 						= 0x7f020003;
	public static final int plate 						= 0x7f020004;
	//weather
    public static final int weather_ic_00              = 0x7f020005;
    public static final int weather_ic_01              = 0x7f020006;
    public static final int weather_ic_02              = 0x7f020007;
    public static final int weather_ic_03              = 0x7f020008;
    public static final int weather_ic_04              = 0x7f020009;
    public static final int weather_ic_05              = 0x7f02000a;
    public static final int weather_ic_06              = 0x7f02000b;
    public static final int weather_ic_07              = 0x7f02000c;
    public static final int weather_ic_08              = 0x7f02000d;
    public static final int weather_ic_09              = 0x7f02000e;
    public static final int weather_ic_10              = 0x7f02000f;
    public static final int weather_ic_11              = 0x7f020010;
    public static final int weather_ic_12              = 0x7f020011;
    public static final int weather_ic_13              = 0x7f020012;
    public static final int weather_ic_14              = 0x7f020013;
    public static final int weather_ic_15              = 0x7f020014;
    public static final int weather_ic_16              = 0x7f020015;
    public static final int weather_ic_17              = 0x7f020016;
    public static final int weather_ic_18              = 0x7f020017;
    /**
     * The failure icons follow weather_ic_18, so weather_ic_00 + 19 lands on
     * weather_ic_location_fail rather than another numbered icon.
     */
    public static final int weather_ic_location_fail   = 0x7f020018;
    public static final int weather_ic_weather_fail    = 0x7f020019;
	
}

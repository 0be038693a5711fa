/*
 * Holds the int identifier for the date text color.
 */
package com.cmcm.style.clock;

public final class ColorIds {

	public ColorIds(){}
	
	//Date Color
	public static final int date_textcolor 				= 0x7f050000;
}

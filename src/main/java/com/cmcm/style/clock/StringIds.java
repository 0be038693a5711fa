/*
 * Holds int identifiers for four strings; courier_font has the lowest value despite being declared
 * last.
 */
package com.cmcm.style.clock;

public final class StringIds {

	public StringIds(){}
	
	public static final int app_name 					= 0x7f040001;
	public static final int hello_world 				= 0x7f040002;
	public static final int action_settings 			= 0x7f040003;
	public static final int courier_font 				= 0x7f040000;
}

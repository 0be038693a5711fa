/*
 * Defines GOTO_WEATHER, a public static int that starts at 1 and is not final.
 */
package com.cmcm.style.clock.model;

public class GotoType {

    public static int GOTO_WEATHER = 0X01;

}

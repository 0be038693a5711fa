/*
 * Holds one integer constant, TYPE_DEFAULT, whose value is 3.
 */
package com.cmcm.style.clock.support;

public class ClockConstants {

    public static final int TYPE_DEFAULT = 3;

}

/*
 * Holds a single compile-time DEBUG switch, set to false.
 */
package com.cmcm.style.clock;

public final class AppConfig {

    public static final boolean DEBUG = false;
}

/*
 * Reports debug mode, test-version status and logging as one switch: all three return
 * AppConfig.DEBUG, so they always agree.
 */
package com.cmcm.style.clock;

/**
 * Build flags handed to the crash library. All follow AppConfig.DEBUG.
 */
public class AppFlags {

    public static boolean isDebugMode() {
        return AppConfig.DEBUG;
    }

    public static boolean isTestVersion() {
        return AppConfig.DEBUG;
    }

    public static boolean isLogEnabled() {
        return AppConfig.DEBUG;
    }
}

/*
 * Starts the ANR watchdog when the process starts.
 */
package com.cmcm.style.clock;

import android.app.Application;

/**
 * Process start-up work run from StyleApplication.onCreate.
 */
public class StartupInitializer {

    public static void init(Application app) {
        // start ignores repeat calls, so a second init posts no extra tick.
        AnrWatchdog.getInstance().start();
    }
}

/*
 * Stores the process name once at start-up and answers whether this is the main process.
 */
package com.cmcm.style.clock;

/**
 * Holds the name of the running process, as read by StyleApplication.
 */
public class AppRuntime {
    private static String processName = "";

    public static void setProcessName(String name) {
        // A null name is stored as "", which isMainProcess treats as the main process because it
        // has no colon.
        processName = name != null ? name : "";
    }

    /**
     * Whether this is the main process: false in a sub-process ("package:name"), true in the main
     * process. CrashReporter registers the ANR listener only in the main process.
     */
    public static boolean isMainProcess() {
        return processName.indexOf(':') < 0;
    }
}

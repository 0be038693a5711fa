package com.cmcm.style.clock;

/**
 * Holds the name of the running process, as read by StyleApplication.
 */
public class AppRuntime {
    private static String processName = "";

    public static void setProcessName(String name) {
        processName = name != null ? name : "";
    }

    /**
     * Whether CrashReporter registers the ANR listener: false in a sub-process
     * ("package:name"), true in the main process.
     */
    public static boolean getCrashReportParameter() {
        return processName.indexOf(':') < 0;
    }
}

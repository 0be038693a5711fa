/*
 * Classifies a throwable by its message: an exact match marks a native crash, and an "ANR" prefix
 * marks an ANR report.
 */
package com.cmcm.style.clock;

/**
 * Tells which kind of crash a throwable stands for, so CrashReporter knows what to attach.
 */
public class CrashClassifier {
    private static final String NATIVE_CRASH_MESSAGE = "the native function crashed here";

    /**
     * True for the exception CrashReporter.triggerNativeCrash raises.
     */
    public static boolean isNativeCrash(Throwable ex) {
        // A null message or a null ex gives false.
        return ex instanceof RuntimeException && NATIVE_CRASH_MESSAGE.equals(ex.getMessage());
    }

    public static boolean isAnr(Throwable ex) {
        // The prefix test is case-sensitive; the text AnrWatchdog.notifyListeners builds, "ANR:
        // main thread blocked", matches it.
        return ex != null && ex.getMessage() != null && ex.getMessage().startsWith("ANR");
    }
}

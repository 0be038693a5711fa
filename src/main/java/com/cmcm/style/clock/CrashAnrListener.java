/*
 * Forwards each watchdog event's name and creation time to its CrashReporter, which writes them as
 * an ANR report file.
 */
package com.cmcm.style.clock;

class CrashAnrListener implements ReportCallback {
    final CrashReporter crashReporter;

    CrashAnrListener(CrashReporter crashReporter) {
        this.crashReporter = crashReporter;
    }

    @Override
    public void onEvent(String eventName, long creationTime) {
        this.crashReporter.writeAnrReport(eventName, creationTime);
    }
}

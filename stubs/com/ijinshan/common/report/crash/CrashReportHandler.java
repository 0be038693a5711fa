/* Stand-in for the maker's SDK class CrashReportHandler, a native crash library (not to be had here): only the members this app calls. It catches no native crashes. */
package com.ijinshan.common.report.crash;

import com.ijinshan.common.crash.config.CrashConfig;

import java.io.File;

public class CrashReportHandler {
    private static CrashConfig config;

    public static void setConfig(CrashConfig crashConfig) {
        config = crashConfig;
    }

    /**
     * Makes the error folder when a config is set and enabled.
     */
    public static void start() {
        if (config != null && config.isEnabled() && config.getErrorDirPath() != null) {
            new File(config.getErrorDirPath()).mkdirs();
        }
    }
}

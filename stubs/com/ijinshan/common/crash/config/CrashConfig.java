/* Stand-in for the maker's SDK interface CrashConfig (not to be had here): only the members this app calls. */
package com.ijinshan.common.crash.config;

import android.content.Context;

public interface CrashConfig {
    Context getContext();

    boolean isDebugMode();

    boolean isTestVersion();

    boolean isLogEnabled();

    String getErrorDirPath();

    String getExtraInfo();

    boolean isEnabled();
}

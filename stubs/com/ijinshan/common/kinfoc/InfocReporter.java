// Stand-in for the maker's stats SDK (KInfoc), which can't be had: only the members this app calls.
package com.ijinshan.common.kinfoc;

import android.util.Log;

import java.util.Map;

public class InfocReporter {

    private static final String TAG = "InfocReporter";

    /**
     * Logs the event and its properties while reporting is allowed; otherwise does nothing. The
     * flag is accepted for the callers' sake and not used here.
     */
    public static void report(Map<String, String> properties, String eventName, boolean flag) {
        if (KInfocClient.isReportAllowed()) {
            Log.i(TAG, eventName + " " + properties);
        }
    }
}

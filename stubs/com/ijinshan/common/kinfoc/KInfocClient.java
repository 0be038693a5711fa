// Stand-in for the maker's stats SDK (KInfoc), which can't be had: only the members this app calls.
package com.ijinshan.common.kinfoc;

import android.content.Context;

public class KInfocClient {

    private static volatile boolean sReportAllowed;

    /**
     * Nothing to set up in this stand-in.
     */
    public static void init(Context context) {
    }

    public static void setReportAllowed(boolean allowed) {
        sReportAllowed = allowed;
    }

    public static boolean isReportAllowed() {
        return sReportAllowed;
    }
}

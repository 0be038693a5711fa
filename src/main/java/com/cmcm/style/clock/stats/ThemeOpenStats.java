/*
 * Reports a theme-open event through InfocReporter, carrying only this app's package name under
 * the key pn, with the final flag passed as given.
 */
package com.cmcm.style.clock.stats;

import com.cmcm.style.clock.StyleApplication;
import com.ijinshan.common.kinfoc.InfocReporter;

import java.util.HashMap;
import java.util.Map;

public class ThemeOpenStats {

    public static final String THEME_OPEN_EVENT = "locker_theme_open";

    /**
     * Report theme open.
     */
    public static void reportThemeOpen() {
        Map<String, String> properties = new HashMap<>();
        properties.put("pn", StyleApplication.getInstance().getPackageName());
        InfocReporter.report(properties, THEME_OPEN_EVENT, true);
    }
}

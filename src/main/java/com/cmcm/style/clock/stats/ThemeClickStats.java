/*
 * Reports a theme-click event through InfocReporter. The event carries this app's package name
 * under pn and a button_type of 2 when the locker package is outdated, otherwise 1.
 */
package com.cmcm.style.clock.stats;

import com.cmcm.style.clock.StyleApplication;
import com.cmcm.style.clock.support.AppUtils;
import com.ijinshan.common.kinfoc.InfocReporter;

import java.util.HashMap;
import java.util.Map;

public class ThemeClickStats {

    public static final String THEME_CLICK_EVENT = "Locker_theme_click";

    /**
     * Report theme click.
     */
    public static void reportThemeClick() {
        Map<String, String> properties = new HashMap<>();
        properties.put("pn", StyleApplication.getInstance().getPackageName());
        properties.put("button_type", String.valueOf(AppUtils.isLockerOutdated() ? 2 : 1));
        InfocReporter.report(properties, THEME_CLICK_EVENT, true);
    }
}

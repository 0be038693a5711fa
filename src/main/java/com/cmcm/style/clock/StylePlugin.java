/*
 * Implements IPlugin by returning fixed values: the layout string from Style.getLayout(), plugin
 * version 1 and the GotoType.GOTO_WEATHER goto type.
 */
package com.cmcm.style.clock;

import com.cmcm.style.clock.model.GotoType;
import com.cmcm.style.clock.model.IPlugin;
import com.cmcm.style.clock.model.Style;

public class StylePlugin implements IPlugin {
    private final static int VERSION = 1;
    private final static int GOTO_TYPE = GotoType.GOTO_WEATHER;

    @Override
    public String getStyleLayout() {
        return Style.getLayout();
    }

    @Override
    public int getPluginVersion() {
        return VERSION;
    }

    @Override
    public int getGotoType() {
        return GOTO_TYPE;
    }
}

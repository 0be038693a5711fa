/*
 * Exposes the fixed style layout name "layout_style" through a static getter.
 */
package com.cmcm.style.clock.model;

public class Style {
    private static final String LAYOUT_NAME = "layout_style";

    public static String getLayout() {
        return Style.LAYOUT_NAME;
    }
}

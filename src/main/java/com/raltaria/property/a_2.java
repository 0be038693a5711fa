package com.raltaria.property;

import android.view.View;

import com.raltaria.property.state.ViewState;

/**
 * Sets single view properties at once, without animating.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * Sets alpha.
     */
    public static void a(View view, float value) {
        ViewState.wrap(view).setAlpha(value);
    }

    /**
     * Sets translationY.
     */
    public static void j(View view, float value) {
        ViewState.wrap(view).setTranslationY(value);
    }

    /**
     * Sets scaleX.
     */
    public static void g(View view, float value) {
        ViewState.wrap(view).setScaleX(value);
    }

    /**
     * Sets scaleY.
     */
    public static void h(View view, float value) {
        ViewState.wrap(view).setScaleY(value);
    }
}

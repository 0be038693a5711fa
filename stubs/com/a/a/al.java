/* Stand-in for the outside animation library that the clock face was built with (obfuscated names com.a.a.*): only the members its callers use, handing on to android.animation. */
package com.a.a;

import android.animation.PropertyValuesHolder;

/**
 * The values one property runs through. Wraps a platform PropertyValuesHolder.
 */
public class al {

    final PropertyValuesHolder holder;

    private al(PropertyValuesHolder holder) {
        this.holder = holder;
    }

    /**
     * Float values for the named property.
     */
    public static al a(String propertyName, float... values) {
        return new al(PropertyValuesHolder.ofFloat(propertyName, values));
    }
}

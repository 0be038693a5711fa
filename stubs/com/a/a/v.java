/* Stand-in for the outside animation library that the clock face was built with (obfuscated names com.a.a.*): only the members its callers use, handing on to android.animation. */
package com.a.a;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

/**
 * Animation of named properties of a target, such as a View's "alpha" or "translationY". Wraps a
 * platform ObjectAnimator.
 */
public class v extends as {

    v(ObjectAnimator animator) {
        super(animator);
    }

    /**
     * Animates several properties of the target at once.
     */
    public static v a(Object target, al... values) {
        final PropertyValuesHolder[] holders = new PropertyValuesHolder[values.length];
        for (int i = 0; i < values.length; i++) {
            holders[i] = values[i].holder;
        }
        return new v(ObjectAnimator.ofPropertyValuesHolder(target, holders));
    }

    /**
     * Animates one property of the target. A single value is the end value, starting from the
     * property's current value.
     */
    public static v a(Object target, String propertyName, float... values) {
        return new v(ObjectAnimator.ofFloat(target, propertyName, values));
    }

    /**
     * Sets the duration in ms.
     */
    public void b(long duration) {
        d(duration);
    }

    /**
     * Sets the duration in ms.
     */
    public void a_(long duration) {
        d(duration);
    }
}

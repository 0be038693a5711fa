/*
 * Caches typefaces by name in a static map. Each font is built once per process, and every caller
 * gets the same instance.
 */
package com.cmcm.style.clock.support;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceLoader {

    private static final HashMap<String, Typeface> sTypefaces = new HashMap<>();

    /**
     * A name starting with "fonts/" is an asset path; any other name is a system font family,
     * such as "sans-serif-light". Each name is loaded once and then served from the cache.
     */
    public static Typeface getTypeface(Context context, String name) {
        Typeface typeface = sTypefaces.get(name);
        if (typeface == null) {
            // name must not be null. If loading throws, nothing is cached and the next call tries
            // again.
            if (name.startsWith("fonts/")) {
                typeface = Typeface.createFromAsset(context.getAssets(), name);
            } else {
                typeface = Typeface.create(name, Typeface.NORMAL);
            }
            sTypefaces.put(name, typeface);
        }
        return typeface;
    }
}

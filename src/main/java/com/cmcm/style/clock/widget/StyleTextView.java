/*
 * A TextView that can take its typeface from a font path, given either by a custom font attribute
 * in layout XML or by setTypeface(String); TypefaceLoader turns the path into a Typeface.
 */
package com.cmcm.style.clock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cmcm.style.clock.StyleableIds;
import com.cmcm.style.clock.support.TypefaceLoader;

public class StyleTextView extends TextView {

    private static int[] ATTRS = {android.R.attr.typeface};

    public StyleTextView(Context context) {
        this(context, null);
    }

    public StyleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StyleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.StyleTextView);
        // The array must be recycled after reading.
        String typefacePath = typedArray.getString(StyleableIds.StyleTextView_font);
        // Without the attribute, the default typeface stays in place.
        if (typefacePath != null) {
            setTypeface(typefacePath);
        }
        typedArray.recycle();
    }

    public void setTypeface(String path) {
        // A null path is ignored, leaving the current typeface unchanged.
        if (path != null) {
            setTypeface(TypefaceLoader.getTypeface(getContext(), path));
        }
    }

}

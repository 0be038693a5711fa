/*
 * Image view that draws with anti-aliasing and bitmap filtering: before both the onDraw and
 * dispatchDraw passes it turns on filtering for the current drawable and installs a draw filter on
 * the canvas.
 */
package com.cmcm.style.clock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AliasImageView extends ImageView {

    public AliasImageView(Context context) {
        this(context, null);
    }

    public AliasImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AliasImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears no paint flags (0) and forces ANTI_ALIAS and FILTER_BITMAP on every paint used while
     * this filter is set on the canvas.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    @Override
    protected void onDraw(Canvas canvas) {
        // getDrawable returns null until an image is set.
        if (getDrawable() != null) {
            getDrawable().setFilterBitmap(true);
        }
        canvas.setDrawFilter(drawFilter);
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getDrawable() != null) {
            getDrawable().setFilterBitmap(true);
        }
        canvas.setDrawFilter(drawFilter);
        super.dispatchDraw(canvas);
    }
}

/*
 * Draws a glass image that can show a moving sheen: while animating, it paints the glass only
 * inside a slanted band whose horizontal offset follows updateShadowAnim; otherwise it paints the
 * whole image. It keeps two bitmaps, the decoded glass and a same-sized buffer for the masked
 * frame. init creates either one when it is missing or recycled, clean releases the buffer, and
 * destory releases both.
 */
package com.cmcm.style.clock.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.style.clock.R;

public class GlassCover extends View {
    private Paint mPaint;
    private Bitmap mTargetBitmap;
    private Bitmap mGlass;
    /**
     * Horizontal offset of the band in pixels: the view width at progress 0, falling to 0 at
     * progress 1.
     */
    private float mShadowTranX;
    private boolean mIsAnim;

    public GlassCover(Context context) {
        this(context, null);
    }

    public GlassCover(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlassCover(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        init();
    }

    public Bitmap drawGlassShadow(float shadowTranX) {
        int w = mGlass.getWidth();
        int h = mGlass.getHeight();

        // The pivot is shifted left by the offset so that, after the translation below, it lands
        // on the bitmap's centre.
        float cx = w / 2 - shadowTranX;
        float cy = h / 2;

        if (mTargetBitmap == null || mTargetBitmap.isRecycled()
                || mGlass == null || mGlass.isRecycled()) {
            init();
        }

        Canvas canvas = new Canvas(mTargetBitmap);
        Rect dst = new Rect(0, 0, w, h);
        // The buffer is cleared on every frame so earlier band positions do not remain.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        int cnt = canvas.save();
        canvas.translate(shadowTranX, 0);
        canvas.rotate(320, cx, cy);
        canvas.drawRect(0, 0, w, h, mPaint);
        canvas.restoreToCount(cnt);

        // SRC_IN keeps glass pixels only where the band was drawn, which yields the glass clipped
        // to the band.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(mGlass, dst, dst, mPaint);
        mPaint.setXfermode(null);
        return mTargetBitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view always takes the glass bitmap's size, whatever the parent's constraints.
        setMeasuredDimension(mGlass.getWidth(), mGlass.getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if ((mIsAnim )) {
            int cnt = canvas.save();
            canvas.drawBitmap(drawGlassShadow(
                    mShadowTranX), 0, 0, null);
            canvas.restoreToCount(cnt);
        } else {
            if (mGlass.isRecycled()) {
                init();
            }
            canvas.drawBitmap(mGlass, 0, 0, null);
        }
    }

    public void setAnim(boolean isAnim) {
        mIsAnim = isAnim;
        // postInvalidate lets this be called from any thread.
        postInvalidate();
    }

    public void init() {
        if (mGlass == null || mGlass.isRecycled()) {
            mGlass = BitmapFactory.decodeResource(getResources(), R.drawable.glass);
        }

        if (mTargetBitmap == null || mTargetBitmap.isRecycled()) {
            mTargetBitmap = Bitmap.createBitmap(mGlass.getWidth(), mGlass.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
    }

    public void clean() {
        if (mTargetBitmap != null && !mTargetBitmap.isRecycled()) {
            mTargetBitmap.recycle();
        }

    }

    public void destory() {
        clean();
        if (mGlass != null && !mGlass.isRecycled()) {
            mGlass.recycle();
        }
    }

    public void updateShadowAnim(float dy) {
        int w = getWidth();
        // Progress 0 puts the band a full width to the right and 1 brings it to 0; with width 200,
        // progress 0.25 gives 150.
        mShadowTranX = w - w * dy;
        postInvalidate();
    }
}

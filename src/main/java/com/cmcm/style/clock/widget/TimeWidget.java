/*
 * Draws an animated analog clock face: a plate sized in onMeasure, a centre point, and hour,
 * minute and second bars drawn by hand in dispatchDraw from shared angle, alpha and scale fields.
 * getStartAnim builds an intro where the point grows in, then each hand sweeps from 12 o'clock to
 * a target angle computed from the clock when its animator starts. When the intro ends,
 * mUpdateTime switches the widget to live mode. In live mode, while start() has set mStart, every
 * draw posts another invalidate and recomputes the angles from the current time, so the hands keep
 * ticking until stop().
 */
package com.cmcm.style.clock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.cmcm.style.clock.R;
import com.cmcm.style.clock.model.IBaseWidget;
import com.cmcm.style.clock.support.DisplayUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.Calendar;

public class TimeWidget extends ViewGroup implements IBaseWidget {

    private Context mContext;
    private Paint mPaint;
    private Drawable mPlateDrawable;
    private Drawable mPointDrawable;
    private Drawable mGlassDrawable;

    float mPointScale = 1;
    /**
     * Used as a 0..1 fraction by getPointAnim; drawPoint multiplies by 255 and clamps, so the 255
     * set here and in show() renders fully opaque.
     */
    float mPointAlpha = 255;
    boolean mDrawPoint;

    int mHourAlpha = 255;
    /**
     * Hand angles in degrees, measured clockwise from 12 o'clock, because drawRect rotates the
     * upright bar by this value around the view centre.
     */
    float mHourRadio;
    boolean mDrawHour;
    int mMinuteAlpha = 255;
    float mMinuteRadio;
    boolean mDrawMinute;
    int mSecondAlpha = 255;
    float mSecondRadio;
    boolean mDrawSecond;

    /**
     * Vertical scale of each bar, pivoted on its base, so a value below 1 shortens the hand
     * towards the centre.
     */
    float mHourScaleY = 1;
    float mMinuteScaleY = 1;
    float mSecondScaleY = 1;
    /**
     * Gap in pixels between the top of the centre point and the base of each hand.
     */
    private float mCenterOffset;
    private int mPointSize;
    private int mHourWidth;
    private int mHourHeight;
    private int mMinuteWidth;
    private int mMinuteHeight;
    private int mSecondWidth;

    private int mSecondHeight;
    /**
     * Angles each hand sweeps to during the intro; the update listeners multiply them by the
     * animated fraction.
     */
    float mTargetSecondRadio = 0;
    float mTargetMinuteRadio = 0;
    float mTargetHourRadio = 0;
    /**
     * mUpdateTime selects live time from calculateTime, and mIsAnim marks a running intro; either
     * one keeps dispatchDraw re-invalidating while mStart is set.
     */
    boolean mUpdateTime;
    boolean mIsAnim;
    private boolean mStart;
    private PaintFlagsDrawFilter drawFilter;

    public TimeWidget(Context context) {
        this(context, null);
    }

    public TimeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mContext = context;
        mCenterOffset = DisplayUtil.dipToPx(mContext, 2);
        mPlateDrawable = getResources().getDrawable(R.drawable.plate);
        mPointDrawable = getResources().getDrawable(R.drawable.piont);
        mGlassDrawable = getResources().getDrawable(R.drawable.glass);

        // The point is treated as square, so its intrinsic width is used for both axes in the
        // layout maths.
        mPointSize = mPointDrawable.getIntrinsicWidth();
        mHourWidth = (int) getResources().getDimension(R.dimen.hour_width);
        mHourHeight = (int) getResources().getDimension(R.dimen.hour_height);

        mMinuteWidth = (int) getResources().getDimension(R.dimen.minute_width);
        mMinuteHeight = (int) getResources().getDimension(R.dimen.minute_height);

        mSecondWidth = (int) getResources().getDimension(R.dimen.second_width);
        mSecondHeight = (int) getResources().getDimension(R.dimen.second_height);

        // Applied to the canvas in drawRect so rotated hand edges are smoothed.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setClickable(false);
    }

    /**
     * Clearing the targets makes a later intro start each hand from 0°, but the live angles in
     * mHourRadio and the others are kept.
     */
    public void reset() {
        mTargetSecondRadio = 0;
        mTargetMinuteRadio = 0;
        mTargetHourRadio = 0;
        hide();
    }

    /**
     * Restores full opacity and length without touching the angles, so the hands reappear where
     * they were last drawn.
     */
    public void show() {
        mDrawPoint = true;
        mDrawHour = true;
        mDrawMinute = true;
        mDrawSecond = true;

        mPointScale = 1;
        mPointAlpha = 255;
        mHourAlpha = 255;
        mMinuteAlpha = 255;
        mSecondAlpha = 255;

        mHourScaleY = 1;
        mMinuteScaleY = 1;
        mSecondScaleY = 1;

        postInvalidate();
    }

    public void hide() {
        mDrawPoint = false;
        mDrawHour = false;
        mDrawMinute = false;
        mDrawSecond = false;
        postInvalidate();
    }

    // The point appears first, then the hour, minute and second hands sweep in one after another
    public Animator getStartAnim(long startDelay) {
        // All four animators run in one set, and the cascade comes from start delays only: the
        // point has no delay, the hour hand starts 100 ms later, and each following hand starts
        // after 20% of the previous hand's duration.
        AnimatorSet animatorSet = new AnimatorSet();

        long current = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current);
        float hour = calendar.get(Calendar.HOUR);
        float min = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // 给个最小时间
        final long secondDuration = Math.max((long) ((calendar.get(Calendar.MILLISECOND) / 1000 + second) / 60f * 1000), 800);
        long minuteDuration = (long) (min / 60 * 1000);
        minuteDuration = Math.max(minuteDuration, 800);
        long hourDuration = (long) (hour / 12 * 1000);
        hourDuration = Math.max(hourDuration, 800);

        ValueAnimator pointAnim = getPointAnim();

        ValueAnimator hourAnim = ValueAnimator.ofFloat(0f, 1f);
        hourAnim.setInterpolator(new OvershootInterpolator());
        hourAnim.setDuration(hourDuration);
        // pointAnim never gets a start delay, so this is 100 ms after the set itself starts.
        hourAnim.setStartDelay(pointAnim.getStartDelay() + 100L);
        hourAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                mDrawHour = true;
                long current = System.currentTimeMillis();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(current);
                float hour = calendar.get(Calendar.HOUR);
                float min = calendar.get(Calendar.MINUTE);
                float second = calendar.get(Calendar.SECOND);
                second = second + calendar.get(Calendar.MILLISECOND) / 1000f;
                // The target is read from the clock when the sweep begins, plus secondDuration
                // seconds. Example at 3:30:00 with secondDuration 800: (3 + 0.5 + 0.8/3600)/12*360
                // ≈ 105.07°.
                mTargetHourRadio = (hour + min / 60 + (secondDuration / 1000f + second) / 3600) / 12 * 360;
            }
        });
        hourAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (Float) animation.getAnimatedValue();
                // OvershootInterpolator pushes p briefly past 1, so the angle swings beyond the
                // target and settles back, while alpha and scale are clamped so they never exceed
                // full.
                mHourRadio = mTargetHourRadio * p;
                mHourAlpha = (int) (255 * p);
                mHourAlpha = Math.min(mHourAlpha, 255);

                mHourScaleY = Math.min(p, 1);
            }
        });

        ValueAnimator minuteAnim = ValueAnimator.ofFloat(0f, 1f);
        minuteAnim.setInterpolator(new OvershootInterpolator());
        minuteAnim.setDuration(minuteDuration);
        // With the 800 ms floor, the minute hand starts at least 100 + 160 = 260 ms after the set
        // begins.
        minuteAnim.setStartDelay((long) (hourAnim.getStartDelay() + hourAnim.getDuration() * 0.2f));
        minuteAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                mDrawMinute = true;
                long current = System.currentTimeMillis();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(current);
                float min = calendar.get(Calendar.MINUTE);
                float second = calendar.get(Calendar.SECOND);
                second = second + calendar.get(Calendar.MILLISECOND) / 1000f;
                // Example at 30 min 15 s with secondDuration 800: (30 + 16.6/60)/60*360 ≈ 181.66°.
                mTargetMinuteRadio = (min + (second + secondDuration / 1000f) / 60) / 60 * 360;
            }
        });
        minuteAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (Float) animation.getAnimatedValue();
                mMinuteRadio = mTargetMinuteRadio * p;
                mMinuteAlpha = (int) (255 * p);
                mMinuteAlpha = Math.min(mMinuteAlpha, 255);

                mMinuteScaleY = Math.min(p, 1);
            }
        });

        ValueAnimator secondAnim = ValueAnimator.ofFloat(0f, 1f);
        secondAnim.setInterpolator(new OvershootInterpolator());
        secondAnim.setDuration(secondDuration);
        secondAnim.setStartDelay((long) (minuteAnim.getStartDelay() + minuteAnim.getDuration() * 0.2f));
        secondAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                mDrawSecond = true;
                long current = System.currentTimeMillis();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(current);
                float second = calendar.get(Calendar.SECOND);
                second = second + calendar.get(Calendar.MILLISECOND) / 1000f;
                // Two secondDurations, converted to seconds, are added to the current second.
                // Example at 15.0 s with secondDuration 800: (15 + 1.6)/60*360 = 99.6°.
                mTargetSecondRadio = (second + (secondDuration + secondDuration) / 1000f) / 60 * 360;
            }
        });
        secondAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (Float) animation.getAnimatedValue();
                mSecondRadio = mTargetSecondRadio * p;
                mSecondAlpha = (int) (255 * p);
                mSecondAlpha = Math.min(mSecondAlpha, 255);

                mSecondScaleY = Math.min(p, 1);
            }
        });

        animatorSet.playTogether(pointAnim, hourAnim, minuteAnim, secondAnim);
        // This delay applies to the whole set and is added before the per-animator delays set
        // above.
        animatorSet.setStartDelay(startDelay);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancelled intro still leaves the widget in live-time mode at full opacity and
                // length. The end handler only assigns fixed values, so running it again gives the
                // same state.
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsAnim = false;
                // From now on dispatchDraw computes angles from calculateTime, provided start()
                // has been called.
                mUpdateTime = true;
                mSecondAlpha = 255;
                mMinuteAlpha = 255;
                mHourAlpha = 255;

                mHourScaleY = 1;
                mMinuteScaleY = 1;
                mSecondScaleY = 1;
                postInvalidate();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIsAnim = true;
                postInvalidate();
            }

        });
        return animatorSet;
    }

    private ValueAnimator getPointAnim() {
        // The update listener sets mDrawPoint, so the point becomes visible on the first animation
        // frame even after hide().
        ValueAnimator pointAnim = ValueAnimator.ofFloat(0f, 1f);
        pointAnim.setInterpolator(new OvershootInterpolator());
        pointAnim.setDuration(200L);
        pointAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float point = (Float) animation.getAnimatedValue();

                // The scale grows from 0.5 to 1, and the alpha fraction grows from 0 to 1;
                // drawPoint clamps the overshoot above 1.
                mPointScale = 0.5f + 0.5f * point;
                mPointAlpha = 0f + 1.f * point;

                mDrawPoint = true;
            }
        });
        return pointAnim;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // AT_MOST and UNSPECIFIED both take the plate's intrinsic size, without clamping it to
            // the given limit.
            width = mPlateDrawable.getIntrinsicWidth();
        } else {
            //Be whatever you want
            width = mPlateDrawable.getIntrinsicWidth();
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = mPlateDrawable.getIntrinsicHeight();
        } else {
            //Be whatever you want
            height = mPlateDrawable.getIntrinsicHeight();
        }
        //MUST CALL THIS
        setMeasuredDimension(width, height);

        // The plate stretches to the measured size. The point and glass keep their intrinsic size
        // at the origin, and drawPoint translates the canvas to centre the point.
        mPlateDrawable.setBounds(0, 0, width, height);
        setDrawableBound(mPointDrawable);
        setDrawableBound(mGlassDrawable);
    }

    private void setDrawableBound(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, then the point and hands on top. The hands are drawn hour, minute,
        // second, so the red second hand is topmost.
        super.dispatchDraw(canvas);
        if (mDrawPoint) {
            drawPoint(canvas);
        }
        if (mDrawHour) {
            drawRect(canvas, mHourWidth, mHourHeight, mHourRadio, mHourAlpha, mHourScaleY, Color.WHITE);
        }
        if (mDrawMinute) {
            drawRect(canvas, mMinuteWidth, mMinuteHeight, mMinuteRadio, mMinuteAlpha, mMinuteScaleY, Color.WHITE);
        }
        if (mDrawSecond) {
            drawRect(canvas, mSecondWidth, mSecondHeight, mSecondRadio, mSecondAlpha, mSecondScaleY, Color.RED);
        }

        // Posting an invalidate from inside the draw keeps one frame following another for as long
        // as the intro runs.
        if (mIsAnim && mStart) {
            postInvalidate();
        }

        if (mUpdateTime && mStart) {
            postInvalidate();
            // The angles are computed after this frame's drawing, so they show on the next frame,
            // which the postInvalidate above schedules.
            calculateTime();
        }
    }

    /**
     * Left empty, so no child is given a position.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    private void drawRect(Canvas canvas, int width, int height, float rotation, int alpha, float scaleY, int color) {
        int w = getWidth();
        int h = getHeight();
        int left = (w - width) / 2;
        // Places the bar's bottom edge mCenterOffset above the point's top edge. Example with h =
        // 200, point 10, height 60, offset 4: top = 95 - 60 - 4 = 31.
        int top = (int) ((h - mPointSize) / 2 - height - mCenterOffset);

        mPaint.reset();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        mPaint.setAlpha(alpha);

        int sc = canvas.save();
        canvas.setDrawFilter(drawFilter);

        canvas.translate(left, top);
        // In the translated space this pivot is (w/2, h/2), the view centre, because top +
        // mPointSize/2 + height + mCenterOffset equals h/2.
        canvas.rotate(rotation, width / 2, mPointSize / 2 + height + mCenterOffset);
        // The scale pivots on the bar's bottom edge, so it lengthens outward from the centre. The
        // canvas applies it to the rectangle before the rotation.
        canvas.scale(1, scaleY, width / 2, height);
        canvas.drawRect(0, 0, width, height, mPaint);

        canvas.restoreToCount(sc);
    }

    private void drawPoint(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float pivotX = mPointSize / 2;
        float pivotY = mPointSize / 2;
        int left = (w - mPointSize) / 2;
        int top = (h - mPointSize) / 2;
        // mPointAlpha is a fraction, so 0.5 becomes 127. Overshoot above 1, or the 255 from
        // show(), is capped at 255.
        int alpha = Math.min((int) (mPointAlpha * 255), 255);

        int sc = canvas.save();
        canvas.translate(left, top);
        // The scale pivots on the point's own centre, so it grows in place.
        canvas.scale(mPointScale, mPointScale, pivotX, pivotY);
        mPointDrawable.setAlpha(alpha);
        mPointDrawable.draw(canvas);
        canvas.restoreToCount(sc);
    }

    @Override
    public void onInitialize() {

    }

    @Override
    public void onRecycle() {

    }

    @Override
    public void onUpdate(Bundle data) {
        if (data.containsKey("key.date.settime")) {
            data.getString("key.date.settime");
        }
    }

    /**
     * Only clears the flag; the redraw loop ends because dispatchDraw stops posting new frames.
     */
    public void stop() {
        mStart = false;
    }

    public void start() {
        mStart = true;
        postInvalidate();
    }

    /**
     * Invalidates so that, when mStart is set, the next dispatchDraw enters the live-time loop.
     */
    public void setUpdateTime(boolean update) {
        mUpdateTime = update;
        postInvalidate();
    }

    private void calculateTime() {
        long current = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current);
        // Calendar.HOUR is the 12-hour field (0 to 11), which matches the divide by 12.
        float hour = calendar.get(Calendar.HOUR);
        float min = calendar.get(Calendar.MINUTE);
        float second = calendar.get(Calendar.SECOND);
        second = second + (float) calendar.get(Calendar.MILLISECOND) / 1000;
        // Each hand includes the fractions of the smaller units. Example at 3:30:00.000: second
        // 0°, minute 30/60*360 = 180°, hour (3 + 0.5)/12*360 = 105°.
        mSecondRadio = second / 60 * 360;
        mMinuteRadio = (min + second / 60) / 60 * 360;
        mHourRadio = (hour + (min + second / 60) / 60) / 12 * 360;
    }

}

package com.raltaria.core;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * Animates float values by handing on to a platform ValueAnimator. Listeners receive this object.
 */
public class FloatAnimator extends BaseAnimator {

    private final ValueAnimator animator = new ValueAnimator();

    /**
     * An animator with no values and the platform's default duration.
     */
    public FloatAnimator() {
    }

    /**
     * An animator running through the given values.
     */
    public static FloatAnimator ofFloat(float... values) {
        final FloatAnimator floatAnimator = new FloatAnimator();
        floatAnimator.animator.setFloatValues(values);
        return floatAnimator;
    }

    public long getDuration() {
        return animator.getDuration();
    }

    /**
     * Fraction of the run after the interpolator, usually 0 to 1 but past 1 for an overshoot.
     */
    public float getAnimatedFraction() {
        return animator.getAnimatedFraction();
    }

    public void setStartDelay(long startDelay) {
        animator.setStartDelay(startDelay);
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    /**
     * Null means linear.
     */
    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void addUpdateListener(final UpdateListener listener) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onAnimationUpdate(FloatAnimator.this);
            }
        });
    }

    public void addListener(final AnimationListener listener) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(FloatAnimator.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(FloatAnimator.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel(FloatAnimator.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat(FloatAnimator.this);
            }
        });
    }

    public void start() {
        animator.start();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }
}

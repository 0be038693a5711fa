/*
 * Declares the animator API as abstract methods in three groups. Timing setup covers duration,
 * start delay, interpolator and listener; control covers start and cancel. Each of ten view
 * properties gets a pair: one method sets an absolute target and the other moves by a relative
 * amount.
 */
package com.raltaria.property;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;

/**
 * Animates properties of one view. Each call names a target value (or an amount to move by) and
 * returns this, so calls can be chained.
 */
public abstract class PropertyAnimator {

    public abstract PropertyAnimator setDuration(long duration);

    public abstract long getDuration();

    public abstract long getStartDelay();

    public abstract PropertyAnimator setStartDelay(long startDelay);

    /**
     * Null means linear.
     */
    public abstract PropertyAnimator setInterpolator(Interpolator interpolator);

    /**
     * The listener type comes from the nineoldandroids animation library, not from
     * android.animation.
     */
    public abstract PropertyAnimator setListener(Animator.AnimatorListener listener);

    /**
     * start and cancel return nothing, so they end a chain.
     */
    public abstract void start();

    public abstract void cancel();

    /**
     * Example: with translationX at 10, translationX(50) and translationXBy(40) name the same end
     * value of 50.
     */
    public abstract PropertyAnimator translationX(float value);

    public abstract PropertyAnimator translationXBy(float value);

    public abstract PropertyAnimator translationY(float value);

    public abstract PropertyAnimator translationYBy(float value);

    /**
     * translationZ and elevation are View properties added in API 21.
     */
    public abstract PropertyAnimator translationZ(float value);

    public abstract PropertyAnimator translationZBy(float value);

    public abstract PropertyAnimator scaleX(float value);

    public abstract PropertyAnimator scaleXBy(float value);

    public abstract PropertyAnimator scaleY(float value);

    public abstract PropertyAnimator scaleYBy(float value);

    public abstract PropertyAnimator alpha(float value);

    public abstract PropertyAnimator alphaBy(float value);

    public abstract PropertyAnimator rotation(float value);

    public abstract PropertyAnimator rotationBy(float value);

    public abstract PropertyAnimator rotationX(float value);

    public abstract PropertyAnimator rotationXBy(float value);

    public abstract PropertyAnimator rotationY(float value);

    public abstract PropertyAnimator rotationYBy(float value);

    public abstract PropertyAnimator elevation(float value);

    public abstract PropertyAnimator elevationBy(float value);
}

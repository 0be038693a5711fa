/* Stand-in for the outside animation library that the clock face was built with (obfuscated names com.a.a.*): only the members its callers use, handing on to android.animation. */
package com.a.a;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * Animation of a float value. Wraps a platform ValueAnimator.
 */
public class as extends a {

    as(ValueAnimator animator) {
        super(animator);
    }

    /**
     * A float animator running through the given values.
     */
    public static as b(float... values) {
        return new as(ValueAnimator.ofFloat(values));
    }

    /**
     * Sets the duration in ms.
     */
    public void d(long duration) {
        animator.setDuration(duration);
    }

    /**
     * Sets the interpolator. Null means linear.
     */
    public void a(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    /**
     * Adds a listener called on every frame with this object.
     */
    public void a(final az listener) {
        final as self = this;
        ((ValueAnimator) animator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onAnimationUpdate(self);
            }
        });
    }

    /**
     * Current animated value, a Float for float animators.
     */
    public Object u() {
        return ((ValueAnimator) animator).getAnimatedValue();
    }
}

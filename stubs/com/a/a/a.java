/* Stand-in for the outside animation library that the clock face was built with (obfuscated names com.a.a.*): only the members its callers use, handing on to android.animation. */
package com.a.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Base of every animation here. Wraps one platform Animator and hands each call on to it.
 */
public abstract class a {

    final Animator animator;

    a(Animator animator) {
        this.animator = animator;
    }

    /**
     * Sets the start delay in ms.
     */
    public void a(long delay) {
        animator.setStartDelay(delay);
    }

    /**
     * Start delay in ms.
     */
    public long d() {
        return animator.getStartDelay();
    }

    /**
     * Duration in ms.
     */
    public long e() {
        return animator.getDuration();
    }

    /**
     * Cancels; the listeners get onAnimationCancel and then onAnimationEnd.
     */
    public void b() {
        animator.cancel();
    }

    /**
     * True from start() until the end, including the start delay.
     */
    public boolean f() {
        return animator.isStarted();
    }

    /**
     * Adds a listener. Its callbacks receive this object, not the platform Animator.
     */
    public void a(final d listener) {
        final a self = this;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(self);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(self);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel(self);
            }
        });
    }
}

/* Stand-in for the outside animation library that the clock face was built with (obfuscated names com.a.a.*): only the members its callers use, handing on to android.animation. */
package com.a.a;

import android.animation.Animator;
import android.animation.AnimatorSet;

/**
 * A set of animations. Wraps a platform AnimatorSet.
 */
public class e extends a {

    public e() {
        super(new AnimatorSet());
    }

    /**
     * Plays the given animations together. Each keeps its own start delay, counted from the
     * set's start.
     */
    public void a(a... items) {
        final Animator[] animators = new Animator[items.length];
        for (int i = 0; i < items.length; i++) {
            animators[i] = items[i].animator;
        }
        ((AnimatorSet) animator).playTogether(animators);
    }

    /**
     * Starts the set.
     */
    public void a() {
        animator.start();
    }
}

package com.raltaria.core;

/**
 * Base of the animators here. Listeners receive the animator that fired.
 */
public abstract class BaseAnimator {

    /**
     * Stops the animation; listeners get onAnimationCancel and then onAnimationEnd.
     */
    public abstract void cancel();
}

package com.raltaria.core;

/**
 * Lifecycle events of an animator.
 */
public interface AnimationListener {

    void onAnimationStart(BaseAnimator animator);

    void onAnimationEnd(BaseAnimator animator);

    void onAnimationCancel(BaseAnimator animator);

    void onAnimationRepeat(BaseAnimator animator);
}

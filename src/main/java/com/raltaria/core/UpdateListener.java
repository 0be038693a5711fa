package com.raltaria.core;

/**
 * Called on every frame of a running FloatAnimator.
 */
public interface UpdateListener {

    void onAnimationUpdate(FloatAnimator animator);
}

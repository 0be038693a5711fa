/*
 * Single listener that the animator impl attaches to each ValueAnimator it starts, for both
 * lifecycle events and per-frame updates. Lifecycle events pass through to the impl's current
 * listener, if there is one. On each frame it looks up the bundle stored for that animator and
 * sets every pending property to its interpolated value through setPropertyValue. It also
 * invalidates the view while the view is still reachable.
 */
package com.raltaria.property;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

class PropertyAnimatorListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    PropertyAnimatorListener(ViewPropertyAnimatorImpl property) {
        this.owner = property;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (owner.listener != null)
            owner.listener.onAnimationStart(animator);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        if (owner.listener != null)
            owner.listener.onAnimationCancel(animator);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        if (owner.listener != null)
            owner.listener.onAnimationRepeat(animator);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (owner.listener != null)
            owner.listener.onAnimationEnd(animator);

        // Once the last tracked animator ends, the user listener is dropped, so a listener set
        // with setListener serves only until everything running has finished.
        owner.animators.remove(animator);
        if (owner.animators.isEmpty())
            owner.listener = null;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        final float f = animator.getAnimatedFraction();
        final AnimatorBundle bundle = owner.animators.get(animator);
        // Only bits inside ALL trigger this invalidate before the new values are applied.
        final int propertyMask = bundle.propertyMask & ViewPropertyAnimatorImpl.ALL;
        if (propertyMask != 0) {
            final View view = owner.viewRef.get();
            if (view != null) {
               view.invalidate();
            }
        }
        final ArrayList<PendingProperty> clone = bundle.pendingProperties;
        if (clone != null) {
            final int size = clone.size();
            for (int i = 0; i < size; i++) {
                final PendingProperty pendingProperty = clone.get(i);
                // Example: a fromValue of 0.2 and a deltaValue of 0.8 at fraction 0.5 give 0.6.
                final float value = pendingProperty.fromValue + pendingProperty.deltaValue * f;
                owner.setPropertyValue(pendingProperty.property, value);
            }
        }
        final View view = owner.viewRef.get();
        if (view != null) {
            view.invalidate();
        }
    }

    final ViewPropertyAnimatorImpl owner;

}

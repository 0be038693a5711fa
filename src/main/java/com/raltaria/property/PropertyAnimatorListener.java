package com.raltaria.property;

import android.view.View;

import com.raltaria.core.AnimationListener;
import com.raltaria.core.BaseAnimator;
import com.raltaria.core.FloatAnimator;
import com.raltaria.core.UpdateListener;

import java.util.ArrayList;

/**
 * Forwards lifecycle events to the owner's listener and applies each animation frame to the view.
 */
class PropertyAnimatorListener implements UpdateListener, AnimationListener {

    PropertyAnimatorListener(ViewPropertyAnimatorImpl property) {
        this.owner = property;
    }

    @Override
    public void onAnimationStart(BaseAnimator animator) {
        if (owner.listener != null)
            owner.listener.onAnimationStart(animator);
    }

    @Override
    public void onAnimationCancel(BaseAnimator animator) {
        if (owner.listener != null)
            owner.listener.onAnimationCancel(animator);
    }

    @Override
    public void onAnimationRepeat(BaseAnimator animator) {
        if (owner.listener != null)
            owner.listener.onAnimationRepeat(animator);
    }

    @Override
    public void onAnimationEnd(BaseAnimator animator) {
        if (owner.listener != null)
            owner.listener.onAnimationEnd(animator);

        // Forgets the finished run. When no runs remain, the user listener is cleared so the next
        // start does not reuse it.
        ViewPropertyAnimatorImpl property = owner;
        property.animators.remove(animator);
        property = owner;
        if (property.animators.isEmpty())
            property.listener = null;
    }

    @Override
    public void onAnimationUpdate(FloatAnimator animator) {
        final float f = animator.getAnimatedFraction();
        final AnimatorBundle bundle = (AnimatorBundle) (owner.animators.get(animator));
        // Only bits inside 0x1ff trigger this invalidate before the new values are applied.
        final int propertyMask = bundle.propertyMask & 0x1ff;
        if (propertyMask != 0) {
            final View view = (View) owner.viewRef.get();
            if (view != null) {
               view.invalidate();
            }
        }
        final ArrayList clone = bundle.pendingProperties;
        if (clone != null) {
            final int size = clone.size();
            for (int i = 0; i < size; i++) {
                final PendingProperty pendingProperty = (PendingProperty) clone.get(i);
                // Linear in the animated fraction. For example, from 0.2 with delta 0.8 at
                // fraction 0.5 gives 0.6.
                final float value = pendingProperty.fromValue + pendingProperty.deltaValue * f;
                owner.setPropertyValue(pendingProperty.property, value);
            }
        }
        final View view = (View) owner.viewRef.get();
        if (view != null) {
            view.invalidate();
        }
    }

    final ViewPropertyAnimatorImpl owner;

}

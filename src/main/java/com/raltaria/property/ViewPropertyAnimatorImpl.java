package com.raltaria.property;

import android.view.View;
import android.view.animation.Interpolator;

import com.raltaria.core.AnimationListener;
import com.raltaria.core.BaseAnimator;
import com.raltaria.core.FloatAnimator;
import com.raltaria.core.UpdateListener;
import com.raltaria.property.state.ViewState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Batches property changes made close together and runs them on one shared animator. Each property
 * is one bit, so the properties of a run fit in one int mask.
 */
class ViewPropertyAnimatorImpl extends PropertyAnimator {

    private boolean hasInterpolator;
    private boolean hasDuration;
    private boolean hasStartDelay;
    private long startDelay;
    private Interpolator interpolator;
    private long duration;

    /**
     * Held weakly so a running animator does not keep the view alive. Every use checks for null
     * and skips the view work.
     */
    final WeakReference viewRef;
    private final ViewState viewState;

    /**
     * Duration, start delay and interpolator start unset, so the animator keeps its own defaults
     * until a setter is called.
     */
    ViewPropertyAnimatorImpl(View view) {
        this.hasDuration = false;
        this.startDelay = 0x0;
        this.hasStartDelay = false;
        this.hasInterpolator = false;
        this.listener = null;
        this.listenerProxy = new PropertyAnimatorListener(this);
        this.pendingOperations = new ArrayList();
        this.animationRunner = new AnimatorStarter(this);
        this.animators = new HashMap();
        this.viewRef = new WeakReference(view);
        this.viewState = ViewState.wrap(view);
    }

    @Override
    public PropertyAnimator setDuration(long duration) {
        if (duration < 0x0) {
            throw new IllegalArgumentException((new StringBuilder("Animators cannot have negative duration: ")).append(duration).toString());
        } else {
            this.hasDuration = true;
            this.duration = duration;
            return this;
        }
    }

    @Override
    public long getDuration() {
        // With no explicit duration, this reports the default duration of a fresh FloatAnimator.
        return this.hasDuration ? this.duration : new FloatAnimator().getDuration();
    }

    @Override
    public long getStartDelay() {
        return this.hasStartDelay ? this.startDelay : 0x0;
    }

    /**
     * Negative values throw. Zero is accepted and marks the delay as set.
     */
    @Override
    public PropertyAnimator setStartDelay(long duration) {
        if (duration < 0x0) {
            throw new IllegalArgumentException((new StringBuilder("Animators cannot have negative duration: ")).append(duration).toString());
        } else {
            this.hasStartDelay = true;
            this.startDelay = duration;
            return this;
        }
    }

    @Override
    public PropertyAnimator setInterpolator(Interpolator interpolator) {
        // A null interpolator still counts as set and is passed to the animator.
        this.hasInterpolator = true;
        this.interpolator = interpolator;
        return this;
    }

    @Override
    public PropertyAnimator setListener(AnimationListener listener) {
        // The listener proxy clears this once the last running animator ends, so set it again for
        // each run.
        this.listener = listener;
        return this;
    }

    @Override
    public void start() {
        startAnimator();
    }

    @Override
    public void cancel() {
        if (animators.size() > 0) {
            // Loops over a shallow copy of the map, so callbacks that remove entries during cancel
            // do not disturb the loop.
            for (BaseAnimator animator : (Set<BaseAnimator>) ((HashMap)((HashMap) animators).clone()).keySet()) {
                animator.cancel();
            }
        }

        // Drops queued changes and the posted start, so nothing new begins after cancel.
        pendingOperations.clear();
        final View view = (View) this.viewRef.get();
        if (view != null) {
            view.removeCallbacks(animationRunner);
        }
    }

    @Override
    public PropertyAnimator rotationY(float value) {
        // 128 is the ROTATION_Y bit. Every setter here uses the same flag values as
        // setPropertyValue.
        animatePropertyTo(128, value);
        return this;
    }

    @Override
    public PropertyAnimator rotationYBy(float value) {
        animatePropertyBy(128, value);
        return this;
    }

    @Override
    public PropertyAnimator translationZ(float value) {
        animatePropertyTo(256, value);
        return this;
    }

    @Override
    public PropertyAnimator translationZBy(float value) {
        animatePropertyBy(256, value);
        return this;
    }

    @Override
    public PropertyAnimator alpha(float value) {
        animatePropertyTo(16, value);
        return this;
    }

    @Override
    public PropertyAnimator alphaBy(float value) {
        animatePropertyBy(16, value);
        return this;
    }

    @Override
    public PropertyAnimator rotation(float value) {
        animatePropertyTo(32, value);
        return this;
    }

    @Override
    public PropertyAnimator rotationBy(float value) {
        animatePropertyBy(32, value);
        return this;
    }

    @Override
    public PropertyAnimator rotationX(float value) {
        animatePropertyTo(64, value);
        return this;
    }

    @Override
    public PropertyAnimator rotationXBy(float value) {
        animatePropertyBy(64, value);
        return this;
    }

    @Override
    public PropertyAnimator translationX(float value) {
        animatePropertyTo(1, value);
        return this;
    }

    @Override
    public PropertyAnimator translationXBy(float value) {
        animatePropertyBy(1, value);
        return this;
    }

    @Override
    public PropertyAnimator translationY(float value) {
        animatePropertyTo(TRANSLATION_Y, value);
        return this;
    }

    @Override
    public PropertyAnimator translationYBy(float value) {
        animatePropertyBy(TRANSLATION_Y, value);
        return this;
    }

    @Override
    public PropertyAnimator scaleX(float value) {
        animatePropertyTo(SCALE_X, value);
        return this;
    }

    @Override
    public PropertyAnimator scaleXBy(float value) {
        animatePropertyBy(SCALE_X, value);
        return this;
    }

    @Override
    public PropertyAnimator scaleY(float value) {
        animatePropertyTo(SCALE_Y, value);
        return this;
    }

    @Override
    public PropertyAnimator scaleYBy(float value) {
        animatePropertyBy(SCALE_Y, value);
        return this;
    }

    @Override
    public PropertyAnimator elevation(float value) {
        animatePropertyTo(ELEVATION, value);
        return this;
    }

    @Override
    public PropertyAnimator elevationBy(float value) {
        animatePropertyBy(ELEVATION, value);
        return this;
    }

    /**
     * Takes a snapshot of the queued changes and clears the queue, so later calls go into the next
     * run. For example, translationX plus alpha gives mask 1 | 16 = 17.
     */
    final void startAnimator() {
        final FloatAnimator animator = FloatAnimator.ofFloat(new float[]{1.0f});
        final ArrayList clone = (ArrayList)this.pendingOperations.clone();
        this.pendingOperations.clear();
        final int size = clone.size();
        int mask = 0;
        for (int i = 0; i < size; ++i) {
            mask |= ((PendingProperty) clone.get(i)).property;
        }
        // Keyed by animator, so each update can find the properties, start values and deltas that
        // belong to that run.
        this.animators.put(animator, new AnimatorBundle(mask, clone));
        animator.addUpdateListener((UpdateListener)this.listenerProxy);
        animator.addListener((AnimationListener)this.listenerProxy);
        // Only options that were set explicitly are copied. Otherwise the FloatAnimator keeps its
        // defaults.
        if (this.hasStartDelay) {
            animator.setStartDelay(this.startDelay);
        }
        if (this.hasDuration) {
            animator.setDuration(this.duration);
        }
        if (this.hasInterpolator) {
            animator.setInterpolator(this.interpolator);
        }
        animator.start();
    }

    private void animatePropertyTo(int property, float value) {
        // Moving to a target gives a delta of target minus current value. For example, alpha at
        // 0.2 moving to 1.0 starts at 0.2 with delta 0.8.
        final float propertyValue = this.getPropertyValue(property);
        this.addPropertyAnimation(property, propertyValue, value - propertyValue);
    }

    /**
     * Moving by an amount uses the given value as the delta, starting from the current value.
     */
    private void animatePropertyBy(int property, float value) {
        final float propertyValue = this.getPropertyValue(property);
        this.addPropertyAnimation(property, propertyValue, value);
    }

    /**
     * Takes the property away from running animators so two runs never drive it at once. An
     * animator left with no properties is cancelled, and the search stops at the first such
     * animator.
     */
    private void addPropertyAnimation(int property, float value, float delta) {
        BaseAnimator key = null;
        if (animators.size() > 0) {
            for (BaseAnimator animator : (Set<BaseAnimator>) animators.keySet()) {
                final AnimatorBundle bundle = (AnimatorBundle) animators.get(animator);
                if (bundle.removeProperty(property) && bundle.propertyMask == NONE) {
                    key = animator;
                    break;
                }
            }
        }
        if (key != null) {
            key.cancel();
        }
        final PendingProperty pendingProperty = new PendingProperty(property, value, delta);
        pendingOperations.add(pendingProperty);
        // Removing and reposting the runner makes all calls made before it runs start together in
        // one animator. If the view is gone, the change stays queued and nothing starts.
        final View view = (View) viewRef.get();
        if (view != null) {
            view.removeCallbacks(this.animationRunner);
            view.post(this.animationRunner);
        }

    }

    /**
     * Property values that match no flag are ignored.
     */
    final void setPropertyValue(int property, float value) {
        switch(property) {
            case 1:
                viewState.setTranslationX(value);
                break;//translationX
            case 2:
                viewState.setTranslationY(value);
                break;//translationY
            case 4:
                viewState.setScaleX(value);
                break;//scaleX
            case 8:
                viewState.setScaleY(value);
                break;//scaleY
            case 16:
                viewState.setAlpha(value);
                break; //alpha
            case 32:
                viewState.setRotation(value);
                break;//rotation
            case 64:
                viewState.setRotationX(value);
                break; //rotationX
            case 128:
                viewState.setRotationY(value);
                break;//rotationY
            case 256:
                viewState.setTranslationZ(value);
                break;//translationZ
            case 512:
                viewState.setElevation(value);
                break;//elevation
        }
    }

    private float getPropertyValue(int property) {
        // Property values that match no flag read as 0.
        float propertyValue = 0f;
        switch(property) {
            case 1:
                propertyValue = viewState.getTranslationX();
                break;//translationX
            case 2:
                propertyValue = viewState.getTranslationY();
                break;//translationY
            case 4:
                propertyValue = viewState.getScaleX();
                break;//scaleX
            case 8:
                propertyValue = viewState.getScaleY();
                break;//scaleY
            case 16:
                propertyValue = viewState.getAlpha();
                break; //alpha
            case 32:
                propertyValue = viewState.getRotation();
                break;//rotation
            case 64:
                propertyValue = viewState.getRotationX();
                break; //rotationX
            case 128:
                propertyValue = viewState.getRotationY();
                break;//rotationY
            case 256:
                propertyValue = viewState.getTranslationZ();
                break;//translationZ
            case 512:
                propertyValue = viewState.getElevation();
                break;//elevation
        }
        return propertyValue;


    }

    /**
     * One bit per property, so properties can be combined with OR and tested with AND.
     */
    private static final int TRANSLATION_X = 0x1;

    private static final int TRANSLATION_Y = 0x2;

    private static final int NONE = 0x0;

    private static final int SCALE_X = 0x4;

    private static final int SCALE_Y = 0x8;

    private static final int ALPHA = 0x10;

    private static final int ROTATION = 0x20;

    private static final int ROTATION_X = 0x40;

    private static final int ROTATION_Y = 0x80;

    private static final int TRANSLATION_Z = 0x100;

    private static final int ELEVATION = 0x200;

    private static final int ALL = 0x1ff;

    AnimationListener listener;
    private PropertyAnimatorListener listenerProxy;
    ArrayList pendingOperations;
    private Runnable animationRunner;
    HashMap animators;

}

/*
 * Animates view properties by writing values through a ViewState wrapper of the view. Each
 * property call reads the current value, records a PendingProperty with a start value and a delta,
 * and reposts animationRunner on the view, so several calls made together end up in one post.
 * startAnimator moves all queued properties into one ValueAnimator and keeps that animator's
 * bundle in animators. The shared PropertyAnimatorListener applies the properties on each frame
 * and removes the entry when the animator ends. Duration, start delay and interpolator apply only
 * to animators started after they are set.
 */
package com.raltaria.property;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.raltaria.property.state.ViewState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

class ViewPropertyAnimatorImpl extends PropertyAnimator {

    /**
     * Each has* flag records whether the matching option was set, so any option left unset keeps
     * the ValueAnimator's default.
     */
    private boolean hasInterpolator;
    private boolean hasDuration;
    private boolean hasStartDelay;
    private long startDelay;
    private Interpolator interpolator;
    private long duration;

    /**
     * Held weakly, so the view can be collected while animations are queued; every use checks
     * get() for null.
     */
    final WeakReference<View> viewRef;
    private final ViewState viewState;

    ViewPropertyAnimatorImpl(View view) {
        this.hasDuration = false;
        this.startDelay = 0;
        this.hasStartDelay = false;
        this.hasInterpolator = false;
        this.listener = null;
        this.listenerProxy = new PropertyAnimatorListener(this);
        this.pendingOperations = new ArrayList<PendingProperty>();
        this.animationRunner = new AnimatorStarter(this);
        this.animators = new HashMap<Animator, AnimatorBundle>();
        this.viewRef = new WeakReference<View>(view);
        this.viewState = ViewState.wrap(view);
    }

    @Override
    public PropertyAnimator setDuration(long duration) {
        // A negative value throws IllegalArgumentException; zero is accepted.
        if (duration < 0) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " + duration);
        } else {
            this.hasDuration = true;
            this.duration = duration;
            return this;
        }
    }

    @Override
    public long getDuration() {
        // With no explicit duration, this reports the default duration of a fresh ValueAnimator.
        return this.hasDuration ? this.duration : new ValueAnimator().getDuration();
    }

    @Override
    public long getStartDelay() {
        return this.hasStartDelay ? this.startDelay : 0;
    }

    @Override
    public PropertyAnimator setStartDelay(long startDelay) {
        // A negative delay throws IllegalArgumentException; an accepted value applies only to
        // animators started afterwards.
        if (startDelay < 0) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " + startDelay);
        } else {
            this.hasStartDelay = true;
            this.startDelay = startDelay;
            return this;
        }
    }

    @Override
    public PropertyAnimator setInterpolator(Interpolator interpolator) {
        // A null interpolator still counts as set and is passed on to the ValueAnimator.
        this.hasInterpolator = true;
        this.interpolator = interpolator;
        return this;
    }

    @Override
    public PropertyAnimator setListener(Animator.AnimatorListener listener) {
        // Replaces any earlier listener. The proxy reads this field at event time, so animators
        // already running report to the new listener.
        this.listener = listener;
        return this;
    }

    @Override
    public void start() {
        // Builds the animator at once, on the calling thread, from whatever is queued.
        startAnimator();
    }

    @Override
    public void cancel() {
        if (animators.size() > 0) {
            // Iterates over a copy because cancelling can trigger onAnimationEnd in the listener
            // proxy, which removes entries from animators.
            for (Animator animator : ((HashMap<Animator, AnimatorBundle>) animators.clone()).keySet()) {
                animator.cancel();
            }
        }

        // Queued properties are dropped and the posted runner is taken off the view's queue, so
        // nothing queued before cancel starts later.
        pendingOperations.clear();
        final View view = this.viewRef.get();
        if (view != null) {
            view.removeCallbacks(animationRunner);
        }
    }

    @Override
    public PropertyAnimator rotationY(float value) {
        // Every setter here uses the same flag values as setPropertyValue.
        animatePropertyTo(ROTATION_Y, value);
        return this;
    }

    @Override
    public PropertyAnimator rotationYBy(float value) {
        animatePropertyBy(ROTATION_Y, value);
        return this;
    }

    @Override
    public PropertyAnimator translationZ(float value) {
        animatePropertyTo(TRANSLATION_Z, value);
        return this;
    }

    @Override
    public PropertyAnimator translationZBy(float value) {
        animatePropertyBy(TRANSLATION_Z, value);
        return this;
    }

    @Override
    public PropertyAnimator alpha(float value) {
        animatePropertyTo(ALPHA, value);
        return this;
    }

    @Override
    public PropertyAnimator alphaBy(float value) {
        animatePropertyBy(ALPHA, value);
        return this;
    }

    @Override
    public PropertyAnimator rotation(float value) {
        animatePropertyTo(ROTATION, value);
        return this;
    }

    @Override
    public PropertyAnimator rotationBy(float value) {
        animatePropertyBy(ROTATION, value);
        return this;
    }

    @Override
    public PropertyAnimator rotationX(float value) {
        animatePropertyTo(ROTATION_X, value);
        return this;
    }

    @Override
    public PropertyAnimator rotationXBy(float value) {
        animatePropertyBy(ROTATION_X, value);
        return this;
    }

    @Override
    public PropertyAnimator translationX(float value) {
        animatePropertyTo(TRANSLATION_X, value);
        return this;
    }

    @Override
    public PropertyAnimator translationXBy(float value) {
        animatePropertyBy(TRANSLATION_X, value);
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

    final void startAnimator() {
        // The animator's own value is never read; updates use only its animated fraction, which
        // runs from 0 to 1.
        final ValueAnimator animator = ValueAnimator.ofFloat(1.0f);
        // The queue is copied and then cleared, so later property calls build the next animator.
        final ArrayList<PendingProperty> clone = (ArrayList<PendingProperty>) this.pendingOperations.clone();
        this.pendingOperations.clear();
        final int size = clone.size();
        int mask = 0;
        // Example: queued ALPHA (0x10) and SCALE_X (0x4) give a mask of 0x14.
        for (int i = 0; i < size; ++i) {
            mask |= clone.get(i).property;
        }
        this.animators.put(animator, new AnimatorBundle(mask, clone));
        // The same proxy receives both frame updates and lifecycle events for every animator.
        animator.addUpdateListener(this.listenerProxy);
        animator.addListener(this.listenerProxy);
        // Only options that were set explicitly are copied. Otherwise the ValueAnimator keeps its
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
        // Example: with alpha at 0.2, alpha(1) queues a start of 0.2 with a delta of 0.8, ending
        // at 1.
        final float propertyValue = this.getPropertyValue(property);
        this.addPropertyAnimation(property, propertyValue, value - propertyValue);
    }

    private void animatePropertyBy(int property, float value) {
        // Example: with alpha at 0.2, alphaBy(1) queues a delta of 1, ending at 1.2.
        final float propertyValue = this.getPropertyValue(property);
        this.addPropertyAnimation(property, propertyValue, value);
    }

    private void addPropertyAnimation(int property, float value, float delta) {
        // Bundles are visited in map order. The first bundle whose removeProperty call returns
        // true while its propertyMask then reads NONE has its animator cancelled, and the bundles
        // after it are not visited.
        Animator key = null;
        if (animators.size() > 0) {
            for (Animator animator : animators.keySet()) {
                final AnimatorBundle bundle = animators.get(animator);
                if (bundle.removeProperty(property) && bundle.propertyMask == NONE) {
                    key = animator;
                    break;
                }
            }
        }
        if (key != null) {
            // Cancelling only after the loop keeps any change the listener proxy makes to
            // animators out of the iteration.
            key.cancel();
        }
        final PendingProperty pendingProperty = new PendingProperty(property, value, delta);
        pendingOperations.add(pendingProperty);
        final View view = viewRef.get();
        if (view != null) {
            // Removing the runner before posting it keeps at most one pending, so several property
            // calls in a row share one post.
            view.removeCallbacks(this.animationRunner);
            view.post(this.animationRunner);
        }

    }

    /**
     * Writes one property through viewState; a code that matches none of the flags below is
     * ignored.
     */
    final void setPropertyValue(int property, float value) {
        switch(property) {
            case TRANSLATION_X:
                viewState.setTranslationX(value);
                break;//translationX
            case TRANSLATION_Y:
                viewState.setTranslationY(value);
                break;//translationY
            case SCALE_X:
                viewState.setScaleX(value);
                break;//scaleX
            case SCALE_Y:
                viewState.setScaleY(value);
                break;//scaleY
            case ALPHA:
                viewState.setAlpha(value);
                break; //alpha
            case ROTATION:
                viewState.setRotation(value);
                break;//rotation
            case ROTATION_X:
                viewState.setRotationX(value);
                break; //rotationX
            case ROTATION_Y:
                viewState.setRotationY(value);
                break;//rotationY
            case TRANSLATION_Z:
                viewState.setTranslationZ(value);
                break;//translationZ
            case ELEVATION:
                viewState.setElevation(value);
                break;//elevation
        }
    }

    private float getPropertyValue(int property) {
        // An unknown property code reads as 0.
        float propertyValue = 0f;
        switch(property) {
            case TRANSLATION_X:
                propertyValue = viewState.getTranslationX();
                break;//translationX
            case TRANSLATION_Y:
                propertyValue = viewState.getTranslationY();
                break;//translationY
            case SCALE_X:
                propertyValue = viewState.getScaleX();
                break;//scaleX
            case SCALE_Y:
                propertyValue = viewState.getScaleY();
                break;//scaleY
            case ALPHA:
                propertyValue = viewState.getAlpha();
                break; //alpha
            case ROTATION:
                propertyValue = viewState.getRotation();
                break;//rotation
            case ROTATION_X:
                propertyValue = viewState.getRotationX();
                break; //rotationX
            case ROTATION_Y:
                propertyValue = viewState.getRotationY();
                break;//rotationY
            case TRANSLATION_Z:
                propertyValue = viewState.getTranslationZ();
                break;//translationZ
            case ELEVATION:
                propertyValue = viewState.getElevation();
                break;//elevation
        }
        return propertyValue;


    }

    /**
     * Each property code is a single-bit flag, so one bundle mask can hold several properties.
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

    /**
     * This is the OR of the nine flags from 0x1 through 0x100. ELEVATION (0x200) lies outside it,
     * so a bundle holding only elevation skips the first invalidate in onAnimationUpdate.
     */
    static final int ALL = 0x1ff;

    Animator.AnimatorListener listener;
    private PropertyAnimatorListener listenerProxy;
    /**
     * Properties queued since the last startAnimator or cancel.
     */
    ArrayList<PendingProperty> pendingOperations;
    private Runnable animationRunner;
    /**
     * Running animators, each mapped to the bundle of properties it drives; entries are removed in
     * onAnimationEnd.
     */
    HashMap<Animator, AnimatorBundle> animators;

}

/*
 * Wraps one view for property animation. Each getter reads, and each setter writes, the matching
 * View property. The view is taken from a weak reference on every call, so the wrapper never keeps
 * a view alive.
 */
package com.raltaria.property.state;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Reads and writes a view's transform and alpha through the View's own getters and setters. The
 * view is held weakly; once it is gone, setters do nothing and getters read 0.
 */
public class ViewState {

    /**
     * The garbage collector clears this once nothing else refers to the view.
     */
    private final WeakReference<View> viewRef;

    private ViewState(View view) {
        this.viewRef = new WeakReference<View>(view);
    }

    /**
     * Makes a new wrapper on each call. Two wrappers of one view are separate objects that act on
     * the same view.
     */
    public static ViewState wrap(View view) {
        return new ViewState(view);
    }

    public float getTranslationX() {
        // The referent is read once into a local, so it cannot be cleared between the null check
        // and the call.
        final View view = viewRef.get();
        return view == null ? 0f : view.getTranslationX();
    }

    /**
     * Writes are dropped once the view is gone, and no error is raised.
     */
    public void setTranslationX(float value) {
        final View view = viewRef.get();
        if (view != null) {
            view.setTranslationX(value);
        }
    }

    public float getTranslationY() {
        final View view = viewRef.get();
        return view == null ? 0f : view.getTranslationY();
    }

    public void setTranslationY(float value) {
        final View view = viewRef.get();
        if (view != null) {
            view.setTranslationY(value);
        }
    }

    /**
     * A collected view reads 0 here, not the View default of 1, so a start value read at that
     * point is 0 rather than 1.
     */
    public float getScaleX() {
        final View view = viewRef.get();
        return view == null ? 0f : view.getScaleX();
    }

    public void setScaleX(float value) {
        final View view = viewRef.get();
        if (view != null) {
            view.setScaleX(value);
        }
    }

    public float getScaleY() {
        final View view = viewRef.get();
        return view == null ? 0f : view.getScaleY();
    }

    public void setScaleY(float value) {
        final View view = viewRef.get();
        if (view != null) {
            view.setScaleY(value);
        }
    }

    /**
     * Likewise 0 for a collected view, where a live view's default alpha is 1.
     */
    public float getAlpha() {
        final View view = viewRef.get();
        return view == null ? 0f : view.getAlpha();
    }

    public void setAlpha(float value) {
        final View view = viewRef.get();
        if (view != null) {
            view.setAlpha(value);
        }
    }

    public float getRotation() {
        final View view = viewRef.get();
        return view == null ? 0f : view.getRotation();
    }

    public void setRotation(float value) {
        final View view = viewRef.get();
        if (view != null) {
            view.setRotation(value);
        }
    }

    public float getRotationX() {
        final View view = viewRef.get();
        return view == null ? 0f : view.getRotationX();
    }

    public void setRotationX(float value) {
        final View view = viewRef.get();
        if (view != null) {
            view.setRotationX(value);
        }
    }

    public float getRotationY() {
        final View view = viewRef.get();
        return view == null ? 0f : view.getRotationY();
    }

    public void setRotationY(float value) {
        final View view = viewRef.get();
        if (view != null) {
            view.setRotationY(value);
        }
    }

    /**
     * getTranslationZ, setTranslationZ, getElevation and setElevation call View methods that exist
     * from API 21.
     */
    public float getTranslationZ() {
        final View view = viewRef.get();
        return view == null ? 0f : view.getTranslationZ();
    }

    public void setTranslationZ(float value) {
        final View view = viewRef.get();
        if (view != null) {
            view.setTranslationZ(value);
        }
    }

    public float getElevation() {
        final View view = viewRef.get();
        return view == null ? 0f : view.getElevation();
    }

    public void setElevation(float value) {
        final View view = viewRef.get();
        if (view != null) {
            view.setElevation(value);
        }
    }
}

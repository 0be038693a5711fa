/*
 * Runnable that calls the owner's startAnimator when the view runs it.
 */
package com.raltaria.property;

/**
 * Posted to the view so that all property changes queued before it runs start as one animator.
 */
class AnimatorStarter implements Runnable {

    /**
     * Held strongly until the runnable runs or is removed.
     */
    private final ViewPropertyAnimatorImpl owner;

    AnimatorStarter(ViewPropertyAnimatorImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.startAnimator();
    }
}

/*
 * Reposts itself every AnrWatchdog.tickInterval and on each tick pushes the owner's pending
 * updateRunnable back by updateDelay, so that runnable runs only after no tick has come for
 * updateDelay.
 */
package com.cmcm.style.clock;

class TickRunnable implements Runnable {

    TickRunnable(AnrWatchdog watchdog) {
        this.owner = watchdog;
    }

    @Override
    public void run() {
        owner.tickHandler.postDelayed(this, AnrWatchdog.tickInterval);
        owner.updateHandler.removeCallbacks(owner.updateRunnable);
        owner.updateHandler.postDelayed(owner.updateRunnable, AnrWatchdog.updateDelay);
    }

    final AnrWatchdog owner;

}

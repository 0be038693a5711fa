package com.cmcm.style.clock;

class TickRunnable implements Runnable {

    TickRunnable(ClockWidget app) {
        this.owner = app;
    }

    @Override
    public void run() {
        // Reschedules itself first, then replaces any pending update, so at most one update is
        // queued per tick.
        owner.tickHandler.postDelayed(this, ClockWidget.tickInterval);
        owner.updateHandler.removeCallbacks(owner.updateRunnable);
        owner.updateHandler.postDelayed(owner.updateRunnable, ClockWidget.updateDelay);
    }

    final ClockWidget owner;

}

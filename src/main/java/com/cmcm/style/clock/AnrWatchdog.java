/*
 * Detects main-thread stalls with two handlers: tickHandler on the main looper, and updateHandler
 * on its own background HandlerThread. start posts the first TickRunnable to the main thread.
 * updateRunnable runs on the background thread and calls notifyListeners, which dumps the main
 * thread's stack and hands it to a snapshot of the listeners. The watchdog is a process-wide
 * singleton, and listeners may be added from any thread.
 */
package com.cmcm.style.clock;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * ANR watchdog. The main thread ticks every tickInterval; each tick pushes back updateRunnable on
 * a background thread. If no tick arrives for updateDelay, updateRunnable tells every listener,
 * once per stall, with the main thread's stack and the time of the last tick.
 */
public class AnrWatchdog {
    static final long tickInterval = 1000;
    static final long updateDelay = 5000;

    private static AnrWatchdog instance;

    final Handler tickHandler = new Handler(Looper.getMainLooper());
    final Handler updateHandler;
    final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            notifyListeners();
        }
    };
    private final List<ReportCallback> listeners = new ArrayList<ReportCallback>();
    private boolean started = false;

    /**
     * Private, so getInstance is the only way to get a watchdog. The thread started here is never
     * quit, and its looper runs every updateRunnable.
     */
    private AnrWatchdog() {
        HandlerThread thread = new HandlerThread("AnrWatchdog");
        thread.start();
        updateHandler = new Handler(thread.getLooper());
    }

    public static synchronized AnrWatchdog getInstance() {
        if (instance == null) {
            instance = new AnrWatchdog();
        }
        return instance;
    }

    public void addListener(ReportCallback listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Starts ticking. Later calls do nothing.
     */
    public synchronized void start() {
        if (!started) {
            started = true;
            tickHandler.post(new TickRunnable(this));
        }
    }

    /**
     * The last tick posted this runnable updateDelay ago, so the stall began then.
     */
    private void notifyListeners() {
        // With updateDelay at 5000 and the clock at 100000 ms, the stall is reported as starting
        // at 95000.
        long stallStart = System.currentTimeMillis() - updateDelay;
        StringBuilder sb = new StringBuilder("ANR: main thread blocked\n");
        for (StackTraceElement e : Looper.getMainLooper().getThread().getStackTrace()) {
            sb.append("\tat ").append(e).append('\n');
        }
        // The list is copied under the lock so that addListener can run during the callbacks
        // without a ConcurrentModificationException, and so that no callback runs while the lock
        // is held.
        List<ReportCallback> copy;
        synchronized (listeners) {
            copy = new ArrayList<ReportCallback>(listeners);
        }
        for (ReportCallback listener : copy) {
            listener.onEvent(sb.toString(), stallStart);
        }
    }
}

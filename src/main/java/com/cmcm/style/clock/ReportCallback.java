package com.cmcm.style.clock;

public interface ReportCallback {

    /**
     * Receives a named event together with one numeric value.
     */
    public void onEvent(String action, long value);
}

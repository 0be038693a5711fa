/*
 * Receives an event as an action name with a long value.
 */
package com.cmcm.style.clock;

public interface ReportCallback {

    void onEvent(String action, long value);
}

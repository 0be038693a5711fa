/*
 * Defers a runnable until a view has a real size, either posting it at once or from a one-shot
 * layout listener.
 */
package com.cmcm.style.clock.support;

import android.os.Build;
import android.view.View;

public class ViewUtils {

    /**
     * Posts the runnable at once if the view is laid out and has a height. Otherwise it waits for
     * the view's next layout and posts it then. The runnable always goes through view.post, so
     * view.removeCallbacks can cancel it once posted.
     */
    public static void postWhenLaidOut(final View view, final Runnable runnable) {
        // isLaidOut exists only from API 19 (KITKAT); before that, a height means a layout has
        // happened.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || view.isLaidOut()) && view.getHeight() > 0) {
            view.post(runnable);
            return;
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing itself first makes each listener fire once; every waiting call adds its
                // own listener.
                v.removeOnLayoutChangeListener(this);
                // If several calls waited on the same layout, only one copy stays queued.
                v.removeCallbacks(runnable);
                // Example: two calls with the same runnable before layout add two listeners. The
                // second listener's removeCallbacks drops the first post, so only one stays
                // queued.
                v.post(runnable);
            }
        });
    }
}

/*
 * Runs on the looper given at construction and forwards each known message code to the owner's
 * current listener, dropping the message when no listener is set.
 */
package com.cmcm.style.clock.support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MessageHandler extends Handler {
    final WebPageController owner;

    MessageHandler(WebPageController owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == WebPageController.MSG_INSTALL_LOCKER) {
            // The listener is read at delivery time, so a listener set after the message was
            // posted still receives it.
            if (owner.listener != null) {
                owner.listener.onInstallRequested();
            }
        }
        if (msg.what == WebPageController.MSG_GET_VERSION) {
            if (owner.listener != null) {
                owner.listener.onVersionRequested();
            }
        }
    }
}

/*
 * Intercepts navigation in a WebView and turns the two jsbridge URLs into messages on the owner's
 * handler, which later call the owner's listener.
 */
package com.cmcm.style.clock.support;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class JsBridgeClient extends WebViewClient {

    private static final String INSTALL_URL = "jsbridge://installCMLocker";
    private static final String GET_VER_URL = "jsbridge://getVer";
    final WebPageController owner;

    JsBridgeClient(WebPageController owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            // Uses contains rather than equals, so URLs with extra text still match; the two
            // checks are independent, so a URL holding both posts both messages.
            if (url.contains(INSTALL_URL)) {
                owner.handler.sendEmptyMessage(WebPageController.MSG_INSTALL_LOCKER);
            }
            if (url.contains(GET_VER_URL)) {
                owner.handler.sendEmptyMessage(WebPageController.MSG_GET_VERSION);
            }
        }

        // Returning true blocks every navigation, ordinary links included.
        return true;
    }
}

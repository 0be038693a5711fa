/*
 * Connects a page in a WebView to a LockerCallback by supplying the WebViewClient and a localized
 * asset page URL. A jsbridge URL from the page is caught by the client and posted to a main-looper
 * handler. The handler then calls whichever listener is set at that moment, read through
 * package-private fields. setListener may be called before or after the page loads, and requests
 * that arrive with no listener are dropped.
 */
package com.cmcm.style.clock.support;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebViewClient;

import java.util.Locale;

public class WebPageController {
    LockerCallback listener;

    /**
     * Field initializers run in order, so the client receives this before handler is assigned; it
     * reads handler only later, when a URL loads.
     */
    private WebViewClient webViewClient = new JsBridgeClient(this);
    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public String getPageUrl() {
        String fileName;
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Lowercased so it matches the lowercase tw and cn checks below.
        String country = locale.getCountry().toLowerCase();
        if ("ar".equals(language)) {
            fileName = "ar";
        } else if ("cs".equals(language)) {
            fileName = "cs";
        } else if ("da".equals(language)) {
            fileName = "da";
        } else if ("de".equals(language)) {
            fileName = "de";
        } else if ("el".equals(language)) {
            fileName = "el";
        } else if ("en".equals(language)) {
            fileName = "en";
        } else if ("es".equals(language)) {
            fileName = "es";
        } else if ("fr".equals(language)) {
            fileName = "fr";
        } else if ("hr".equals(language)) {
            fileName = "hr";
        } else if ("hu".equals(language)) {
            fileName = "hu";
        } else if ("in".equals(language)) {
            fileName = "id";
        } else if ("it".equals(language)) {
            fileName = "it";
        } else if ("iw".equals(language)) {
            fileName = "iw";
        } else if ("ja".equals(language)) {
            fileName = "ja";
        } else if ("ko".equals(language)) {
            fileName = "ko";
        } else if ("nl".equals(language)) {
            fileName = "nl";
        } else if ("pl".equals(language)) {
            fileName = "pl";
        } else if ("ru".equals(language)) {
            fileName = "ru";
        } else if ("sk".equals(language)) {
            fileName = "sk";
        } else if ("sr".equals(language)) {
            fileName = "sr";
        } else if ("th".equals(language)) {
            fileName = "th";
        } else if ("tr".equals(language)) {
            fileName = "tr";
        } else if ("uk".equals(language)) {
            fileName = "uk";
        } else if ("vi".equals(language)) {
            fileName = "vi";
        } else if ("zh".equals(language)) {
            // Chinese chooses a folder by region: zh_TW gives tw, zh_CN gives cn, and any other
            // region or none gives zh.
            if ("tw".equals(country)) {
                fileName = "tw";
            } else if ("cn".equals(country)) {
                fileName = "cn";
            } else {
                fileName = "zh";
            }
        } else if ("pt".equals(language)) {
            if ("pt".equals(country)) {
                fileName = "pt";
            } else {
                fileName = "pt";
            }
        } else {
            // Any unlisted language falls back to English.
            fileName = "en";
        }
        return String.format("file:///android_asset/html/dist/%s/index.html", fileName);
    }

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whatever thread the
     * client posts from.
     */
    Handler handler = new MessageHandler(this, Looper.getMainLooper());

    /**
     * Message codes shared by the client and the handler, so they must stay distinct.
     */
    public static final int MSG_INSTALL_LOCKER = 1;
    public static final int MSG_GET_VERSION = 2;

    public void setListener(LockerCallback listener) {
        this.listener = listener;
    }
}

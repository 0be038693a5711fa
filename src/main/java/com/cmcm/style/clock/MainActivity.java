/*
 * Entry screen that reports a theme-open stat and then either hands off or shows a guide page.
 * When the locker package is installed at or above the required version code and the style
 * broadcast is sent, the activity finishes at once. Otherwise a JavaScript-enabled WebView loads
 * the page URL and client supplied by WebPageController. This activity is that controller's
 * LockerCallback listener: it opens the store listing or answers a version query by calling the
 * page's onGetVer function. After any pause the guide page is reloaded on resume.
 */
package com.cmcm.style.clock;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.style.clock.stats.ThemeClickStats;
import com.cmcm.style.clock.stats.ThemeOpenStats;
import com.cmcm.style.clock.support.AppUtils;
import com.cmcm.style.clock.support.LockerCallback;
import com.cmcm.style.clock.support.WebPageController;

public class MainActivity extends BaseActivity implements LockerCallback {

    private WebView webView;
    private boolean wasPaused;
    private String guideUrl;
    private WebPageController guidePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // report theme open stat
        ThemeOpenStats.reportThemeOpen();
        // initWebView must run before checkLocker, since loadGuide uses both the WebView and the
        // controller it creates.
        initWebView();
        checkLocker();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.guide_webview);
        webView.setBackgroundColor(Color.BLACK);
        guidePresenter = new WebPageController();
        guidePresenter.setListener(this);
    }

    private void checkLocker() {
        boolean locked = AppUtils.isPackageInstalled(this, "com.cmcm.locker");
        int versionCode = AppUtils.getVersionCode(this, "com.cmcm.locker");

        // A failed broadcast falls back to the guide page, the same as a missing or older package.
        if (locked && (versionCode >= 31041662)) {
            boolean result = AppUtils.sendStyleBroadcast(this);
            if (result) {
                finish();
            } else {
                loadGuide();
            }
        } else {
            loadGuide();
        }
    }

    private void loadGuide() {
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webView.requestFocus();
            webView.getSettings().setJavaScriptEnabled(true);
            WebViewClient webViewClient = guidePresenter.getWebViewClient();
            guideUrl = guidePresenter.getPageUrl();
            webView.setWebViewClient(webViewClient);
            webView.loadUrl(guideUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // wasPaused is false on the first resume after onCreate, so only a resume that follows
        // onPause reloads guideUrl.
        if (wasPaused) {
            wasPaused = false;
            webView.loadUrl(guideUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;
    }

    @Override
    public void onInstallRequested() {
        ThemeClickStats.reportThemeClick();
        AppUtils.openInStore(this, "com.cmcm.locker");
    }

    @Override
    public void onVersionRequested() {
        if (webView != null) {
            // Example: an outdated package gives state 1 and runs javascript:onGetVer('1') in the
            // page.
            int state = AppUtils.isLockerOutdated() ? 1 : 0;
            String callback = "onGetVer('"+state+"')";
            webView.loadUrl("javascript:" + callback);
        }
    }
}

/*
 * Sends a crash report by making an HTTP request to a given URL off the main thread. startReport
 * packs the URL into an explicit intent with the report action and starts this IntentService on
 * the application context. On the worker thread, onHandleIntent checks the action and URL and
 * passes the URL to uploadReport, which opens the connection, waits for a reply and disconnects.
 */
package com.cmcm.style.clock.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cmcm.style.clock.StyleApplication;

import java.net.HttpURLConnection;
import java.net.URL;

public class CrashReportService extends IntentService {
    public CrashReportService() {
        super("CrashReportService");
    }

    public static final String CRASH_REPORT_ACTION = "com.ijinshan.kbackup.crash.report";

    public static final String EXTRA_URL = "extra_url";

    public static String getReportId() {
        return "2228225";
    }

    /**
     * Can be called from any thread; StyleApplication.getInstance() must already return a context,
     * since that context starts the service.
     */
    public static void startReport(String url) {
        Context context = StyleApplication.getInstance();
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(context, CrashReportService.class);
        serviceIntent.setAction(CRASH_REPORT_ACTION);
        serviceIntent.putExtra(EXTRA_URL, url);
        context.startService(serviceIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents with another action, or with an empty or missing URL, are dropped without any
        // request.
        if (CRASH_REPORT_ACTION.equals(intent.getAction())) {
            String urlString = intent.getStringExtra(EXTRA_URL);
            if (!TextUtils.isEmpty(urlString)) {
                uploadReport(urlString);
            }
        }
    }

    private void uploadReport(String urlString) {
        HttpURLConnection urlConn = null;
        try {
            URL url = new URL(urlString);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setConnectTimeout(30 * 1000);
            urlConn.setReadTimeout(30 * 1000);
            if (null != urlConn) {
                // Reading the response code is what sends the request, and it blocks until a reply
                // arrives or a 30 s timeout passes; the status itself changes nothing.
                switch (urlConn.getResponseCode()) {
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // A malformed URL, a non-HTTP scheme that fails the cast, or a network error all end
            // up here and are only printed.
            e.printStackTrace();
        } finally {
            if (null != urlConn) {
                urlConn.disconnect();
            }
        }
    }

}

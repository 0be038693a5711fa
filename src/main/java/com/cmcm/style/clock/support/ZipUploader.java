/*
 * Uploads one file with a single HTTP POST and reports success as a boolean, without throwing.
 */
package com.cmcm.style.clock.support;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a report zip to the dump server, next to the querydumpkey.php that CrashReporter uses.
 */
public class ZipUploader {
    private static final String UPLOAD_URL = "http://dump.example/dump/publicnet/upload.php?name=";

    /**
     * POSTs the zip bytes under the given name. True only on HTTP 200; any failure is logged and
     * gives false.
     */
    public static boolean upload(String name, File zip) {
        HttpURLConnection conn = null;
        try {
            // The name is URL-encoded, so spaces or '&' stay part of one query value.
            URL url = new URL(UPLOAD_URL + URLEncoder.encode(name, "UTF-8"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/zip");
            // The body must be exactly zip.length() bytes. If the file changes size while it is
            // copied, the write fails and the method returns false.
            conn.setFixedLengthStreamingMode(zip.length());
            OutputStream out = conn.getOutputStream();
            try {
                ZipUtils.copy(zip, out);
            } finally {
                out.close();
            }
            // Reading the response code completes the exchange after the body stream is closed.
            // Any code other than 200, such as 201, gives false.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

/* Stands in for the dump server that can't be had here (dump.example): answers querydumpkey.php and stores upload.php bodies. Reached through the http proxy properties that start() sets. */
package com.cmcm.style.clock.dumpserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DumpServer {
    private final HttpServer server;
    private final File storeDir;
    private volatile String lastQuery;

    private DumpServer(File storeDir) throws IOException {
        this.storeDir = storeDir;
        storeDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on a free port of 127.0.0.1 that stores uploads in storeDir, and points
     * http.proxyHost/http.proxyPort at it.
     */
    public static DumpServer start(File storeDir) throws IOException {
        DumpServer s = new DumpServer(storeDir);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.getPort()));
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The raw query string of the last querydumpkey.php request, or null. */
    public String getLastQuery() {
        return lastQuery;
    }

    /** Stops the server and clears the proxy properties. */
    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        int code = 404;
        try (InputStream in = ex.getRequestBody()) {
            if (path.endsWith("/querydumpkey.php") && "GET".equals(ex.getRequestMethod())) {
                lastQuery = query;
                code = 200;
            } else if (path.endsWith("/upload.php") && "POST".equals(ex.getRequestMethod())
                    && query != null && query.startsWith("name=")) {
                String name = new File(URLDecoder.decode(query.substring(5), "UTF-8")).getName();
                Files.copy(in, new File(storeDir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
                code = 200;
            }
        }
        ex.sendResponseHeaders(code, -1);
        ex.close();
    }
}

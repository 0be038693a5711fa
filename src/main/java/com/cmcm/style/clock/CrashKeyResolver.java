/*
 * Computes a stable crash key by walking down to the root cause and hashing its class and frames.
 */
package com.cmcm.style.clock;

import java.util.zip.CRC32;

/**
 * Works out the dump key of a crash: the unsigned CRC32, in decimal, of the root cause's class
 * name and stack frames. The message is left out, so the same crash site always gives the same
 * key.
 */
public class CrashKeyResolver {

    public static String resolve(Throwable ex) {
        Throwable root = ex;
        // Stops at a cause that points to itself. ex must not be null.
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        StringBuilder sb = new StringBuilder(root.getClass().getName());
        for (StackTraceElement e : root.getStackTrace()) {
            sb.append('\n').append(e.toString());
        }
        CRC32 crc = new CRC32();
        crc.update(sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // getValue is unsigned and below 2^32, so the key is at most ten digits and never
        // negative.
        return Long.toString(crc.getValue());
    }
}

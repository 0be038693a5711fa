/*
 * Builds a zip from a list of files and streams a file into any output; ZipUploader also uses copy
 * for its request body.
 */
package com.cmcm.style.clock.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Writes every file into the zip under its own name. Returns false if any file could not be
     * added or the zip could not be written.
     */
    public static boolean zip(File[] files, File zip) {
        if (files == null || zip == null) {
            return false;
        }
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zip));
            // An empty array writes an empty zip and returns true.
            for (File file : files) {
                // Only the base name is stored. Two files with the same name in different folders
                // make the second putNextEntry throw, and the method returns false.
                out.putNextEntry(new ZipEntry(file.getName()));
                copy(file, out);
                out.closeEntry();
            }
            out.close();
            // Cleared after a clean close so the finally block does not close the stream again. On
            // failure, the partly written zip stays on disk.
            out = null;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Writes the whole file to the stream, which stays open.
     */
    static void copy(File file, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }
}

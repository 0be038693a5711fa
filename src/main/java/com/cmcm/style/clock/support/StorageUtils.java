package com.cmcm.style.clock.support;

import android.os.Build;
import android.os.Environment;

import com.cmcm.style.clock.StyleApplication;

import java.io.File;

public class StorageUtils {

    /**
     * Get a usable storage directory (external if available, internal otherwise).
     * @return The storage path string ends with file separator
     */
    public static String getStoragePath() {
        String result = "";
        // The external cache is used only when external storage is mounted.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {

            File cacheDir;
            // On versions before FROYO, result stays unset here, so the existence check below
            // routes to internal storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                cacheDir = getExternalCacheDir();
                if (cacheDir != null) {
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    result = PathUtils.addTrailingSeparator(cacheDir.getPath());
                }
            }

            File storageDir = new File(result);
            // The mkdir and existence check are what reject an unusable or write-protected
            // location. An existing directory passes even though mkdir returns false.
            storageDir.mkdir();
            if (!storageDir.exists()) {
                //SDCard is write-protected return null here too
                storageDir = null;
            }
            if (storageDir == null) {
                result = null;
            }
        } else {
            result = null;
        }
        // The result is always non-null and ends with a separator, which callers append file names
        // to.
        if (result == null) {
            //If no external directory information, fall back to internal storage
            result = PathUtils.addTrailingSeparator(StyleApplication.getInstance().getApplicationInfo().dataDir);
        }
        return result;
    }

    private static File getExternalCacheDir() {
        return StyleApplication.getInstance().getExternalFilesDirSafely();
    }

}

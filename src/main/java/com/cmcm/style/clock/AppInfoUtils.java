/*
 * Static helpers that read the running app's package name and version through the PackageManager,
 * report a fixed build label, check for a second CPU core, and find a writable files directory
 * with a tmp subfolder. Each version lookup builds a ComponentName from the given context to get
 * the package name, and returns null or INVALID_VERSION_CODE when the lookup throws. getTmpDir
 * builds on getFilesDir, which prefers the application's internal files directory and otherwise
 * uses a path under external storage named after the package.
 */
package com.cmcm.style.clock;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;

public class AppInfoUtils {
	public static final int DEFAULT_LIMIT = 10;

	
    /**
     * Needs a non-null context; only the package part of the ComponentName is read.
     */
    public static  String getPackageName(final Context context) {
            final ComponentName componentName =
                new ComponentName(context, context.getClass());
            return componentName.getPackageName();

    }

    public static String getAppPackageName() {
        Context appContext = StyleApplication.getInstance();
        final ComponentName componentName =
            new ComponentName(appContext, appContext.getClass());
        return componentName.getPackageName();
    }
    
	public static String getVersionNameAndCode(Context context) {
		String version = null;
		final ComponentName componentName = new ComponentName(context,
				context.getClass());
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					componentName.getPackageName(), 0);
			// Formats as name(code): versionName 2.1 with versionCode 57 gives "2.1(57)".
			version = info.versionName + "(" + info.versionCode + ")";
		} catch (Exception e) {
			// Ignore
		}
		return version;
	}

	public static String getVersionName(Context context) {
		String version = null;
		final ComponentName componentName = new ComponentName(context,
				context.getClass());
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					componentName.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			// Ignore
		}
		return version;

	}

    public static final int INVALID_VERSION_CODE = -1;
	public static int getVersionCode(Context context) {
		int version = INVALID_VERSION_CODE;
		final ComponentName componentName = new ComponentName(context,
				context.getClass());
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					componentName.getPackageName(), 0);
			version = info.versionCode;
		} catch (Exception e) {
			// Ignore
		}
		return version;
	}

    public static String getVersionCodeSuffix(Context context) {
        int version = getVersionCode(context);
        if (version == INVALID_VERSION_CODE) {
            version = getBuildNumber();
        }
        // Keeps the last three digits: code 40123 gives "123"; with no readable code, the fallback
        // build number 0 gives "0".
        return String.valueOf(version % 1000);
    }

    public static final String BUILD_TYPE = "Release";
    public static String getBuildType() {
        return BUILD_TYPE;
    }

    public final static int DEFAULT_VERSION_CODE = 0;
    public static int getBuildNumber() {
        return DEFAULT_VERSION_CODE;
    }

    public static String getBuildInfo() {
        return getBuildType() + "(" + getBuildNumber() + ")";
    }
	
	/**
	 * Evaluated once at class load by checking whether a cpu1 directory exists in sysfs.
	 */
	public static boolean isMultiCore = isMultiCoreDevice();
	
	public static boolean isMultiCoreDevice() {
		return (new File("/sys/devices/system/cpu/cpu1").isDirectory());
	}
	
	public static String getTmpDir() {
		String tmp = getFilesDir();
		if (tmp != null) {
			tmp += "/tmp/";
			final File file = new File(tmp);
			// A missing path, or a plain file in its place, is deleted and recreated as a
			// directory; the next check confirms the directory before the path is returned with
			// its trailing slash.
			if (!file.exists() || file.isFile()) {
				file.delete();
				file.mkdir();
			}
			if (file.exists() && file.isDirectory()) {
				return tmp;
			}
		}
		return null;
	}
	
	public static String getFilesDir() {
		String str = null;
		File file = null;
		// A NullPointerException, as when no application instance exists yet, leaves file null so
		// the external-storage path is used instead.
		try {
			file = StyleApplication.getInstance().getFilesDir();
		} catch (NullPointerException e) {
		}
		if (null != file && file.exists()) {
			str = file.getAbsolutePath();
		}

		if (str == null && null != Environment.getExternalStorageDirectory()) {
			file = new File(Environment.getExternalStorageDirectory(),
					"Android/data/" + getAppPackageName() + "/files");
			str = file.getAbsolutePath();

		}

		try {
			new File(str + "/").mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;

	}
}

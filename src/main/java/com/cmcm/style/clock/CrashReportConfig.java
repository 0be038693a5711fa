/*
 * Supplies the crash-reporting library's CrashConfig from a lazily created singleton. The context
 * comes from StyleApplication, and the debug, test and log flags come from AppFlags. The error
 * directory is worked out on first request and then cached.
 */
package com.cmcm.style.clock;

import android.content.Context;
import android.text.TextUtils;

import com.ijinshan.common.crash.config.CrashConfig;

import java.io.File;

public class CrashReportConfig implements CrashConfig {
	
	private static CrashReportConfig instance = null;
	private String errorPath = null;
	private String cachedValue = null;
	
	private CrashReportConfig() {}
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized CrashReportConfig getInstance() {
		if (instance == null) {
			instance = new CrashReportConfig();
		}
		return instance;
	}

	@Override
	public Context getContext() {
		return StyleApplication.getInstance();
	}

	@Override
	public boolean isDebugMode() {
		return AppFlags.isDebugMode();
	}

	@Override
	public boolean isTestVersion() {
		return AppFlags.isTestVersion();
	}

	@Override
	public boolean isLogEnabled() {
		return AppFlags.isLogEnabled();
	}

	@Override
	public String getErrorDirPath() {
		// Computed once; later calls return the cached string even if the files directory changes.
		if (errorPath == null) {
			String path = null;
			File filesDir = StyleApplication.getInstance().getFilesDir();
			if (filesDir != null) {
				path = filesDir.getPath();
			}
			// fall back to the default files directory when none is reported
			if (TextUtils.isEmpty(path))
				errorPath = "/data/data/" + StyleApplication.getInstance().getPackageName() + "/files";
			else
				errorPath = path;
			
			// A files path F becomes F + "/error", and so does the fallback path.
			errorPath = errorPath + "/error";
		}
		return errorPath;
	}

	@Override
	public String getExtraInfo() {
		return null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}

/*
 * Wraps one SharedPreferences file opened by name and mode. Typed reads return the caller's
 * default when a key is absent, and each typed write creates an editor, sets one key and persists
 * it. Both constructors go through openPreferences, which sets prefs and name together, so every
 * other method can rely on prefs being set. commitEditor chooses the persisting call by platform
 * version.
 */
package com.cmcm.style.clock.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.List;

public class SharedPreferencesHelper {

	private String name = null;

	private SharedPreferences prefs = null;

	public SharedPreferencesHelper(String name, Context context) {
		openPreferences(name, context, Context.MODE_PRIVATE);
	}

	/**
	 * mode is passed unchanged to getSharedPreferences, while the two-argument constructor uses
	 * MODE_PRIVATE.
	 */
	public SharedPreferencesHelper(String name, Context context, int mode) {
		openPreferences(name, context, mode);
	}

	private void openPreferences(String name, Context context, int mode) {
		this.prefs = context.getSharedPreferences(name, mode);
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Returns defaultValue when the key is absent; if the key holds a value of another type,
	 * SharedPreferences throws ClassCastException.
	 */
	public long getLong(String key, long defaultValue) {
		return this.prefs.getLong(key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		return this.prefs.getInt(key, defaultValue);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return this.prefs.getBoolean(key, defaultValue);
	}

	public String getString(String key, String defaultValue) {
		return this.prefs.getString(key, defaultValue);
	}

	public void putLong(String key, long value) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putLong(key, value);
		commitEditor(editor);
	}

	public void putInt(String key, int value) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt(key, value);
		commitEditor(editor);
	}

	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putBoolean(key, value);
		commitEditor(editor);
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString(key, value);
		commitEditor(editor);
	}

	public void removeKeys(List<String> keys) {
		SharedPreferences.Editor editor = this.prefs.edit();
		// All removals share one editor and one write. A null list throws NullPointerException.
		for (String key : keys)
			editor.remove(key);
		commitEditor(editor);
	}

	// apply() is only available from API level 9 (GINGERBREAD)
	private void commitEditor(SharedPreferences.Editor editor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// apply updates memory at once and writes to disk in the background, while commit on
			// older versions writes synchronously; the boolean commit returns is discarded.
			editor.apply();
			return;
		}
		editor.commit();
	}
}

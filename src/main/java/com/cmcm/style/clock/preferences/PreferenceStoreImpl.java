/*
 * Adapts SharedPreferencesHelper to the PreferenceStore interface, with one forwarding call per
 * method. Callers such as FeedbackManager depend only on the interface, while the helper owns the
 * SharedPreferences handle and the write path.
 */
package com.cmcm.style.clock.preferences;

import android.content.Context;

import java.util.List;

/**
 * Delegates every call to a SharedPreferencesHelper opened in MODE_PRIVATE. getName returns the
 * helper's name, which is the name passed here.
 */
public class PreferenceStoreImpl implements PreferenceStore {

	private String preferencesName = null;

	private SharedPreferencesHelper helper = null;

	/**
	 * The preferences are opened here, so each instance performs its own getSharedPreferences
	 * lookup for the name.
	 */
	public PreferenceStoreImpl(String name, Context context) {
		this.preferencesName = name;
		// Uses the two-argument constructor, which opens the preferences with MODE_PRIVATE.
		this.helper = new SharedPreferencesHelper(name, context);
	}

	@Override
	public String getName() {
		return this.helper.getName();
	}

	@Override
	public long getLong(String key, long defaultValue) {
		return this.helper.getLong(key, defaultValue);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		return this.helper.getBoolean(key, defaultValue);
	}

	@Override
	public int getInt(String key, int defaultValue) {
		return this.helper.getInt(key, defaultValue);
	}

	@Override
	public String getString(String key, String defaultValue) {
		return this.helper.getString(key, defaultValue);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		// Each put is a separate edit and write, so several puts in a row are not grouped the way
		// removeKeys groups removals.
		this.helper.putBoolean(key, value);
	}

	@Override
	public void putLong(String key, long value) {
		this.helper.putLong(key, value);
	}

	@Override
	public void putInt(String key, int value) {
		this.helper.putInt(key, value);
	}

	@Override
	public void putString(String key, String value) {
		this.helper.putString(key, value);
	}

	@Override
	public void removeKeys(List<String> keys) {
		// Removes every listed key in a single edit.
		this.helper.removeKeys(keys);
	}
}

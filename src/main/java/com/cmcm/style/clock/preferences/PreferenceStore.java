/*
 * Declares a named key-value store with typed reads that take a default, typed single-key writes,
 * and batch key removal; PreferenceStoreImpl implements it.
 */
package com.cmcm.style.clock.preferences;

import java.util.List;

public interface PreferenceStore {
	
	String getName();
	
	long getLong(String key, long defaultValue);

	boolean getBoolean(String key, boolean defaultValue);

	int getInt(String key, int defaultValue);

	String getString(String key, String defaultValue);

	/**
	 * Every element is a String key.
	 */
	void removeKeys(List<String> keys);

	void putBoolean(String key, boolean value);

	void putLong(String key, long value);

	void putInt(String key, int value);

	void putString(String key, String value);
	
}

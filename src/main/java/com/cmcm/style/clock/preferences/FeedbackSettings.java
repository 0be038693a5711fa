/*
 * Declares the typed get and put calls and the named crash-feedback accessors that FeedbackManager
 * implements. Because the interface is package-private, only code in this package can refer to it
 * by type.
 */
package com.cmcm.style.clock.preferences;

/**
 * Package-private. Its methods are implicitly public and abstract, so they carry no modifiers.
 */
interface FeedbackSettings {
	
	PreferenceStore getPreferences();

	long getLong(String key, long defaultValue);

	String getString(String key, String defaultValue);

	int getInt(String key, int defaultValue);

	boolean getBoolean(String key, boolean defaultValue);
	
	void putBoolean(String key, boolean value);
	
	void putLong(String key, long value);
	
	void putInt(String key, int value);
	
	void putString(String key, String value);
	
	void setLastBugFeedCount(int value);
	
	int getLastBugFeedCount();
	
	long getLastBugFeedTime();
	
	void setLastBugFeedTime(long value);
	
	long getCrashFeedbackInterval();
	
	void setCrashFeedbackInterval(long value);
	
	/**
	 * In FeedbackManager, each call overwrites one of three stored slots rather than appending.
	 */
	void recordCrashTime(long value);
	
	boolean hasRecentCrashInDay();
	
	boolean hasRecentCrashInWeek();
	
	boolean isReportInfoAllowed();

	void setReportInfoAllowed(boolean allowed);
	
}

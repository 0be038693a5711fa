package com.cmcm.style.clock.preferences;

/**
 * Package-private, and members are implicitly abstract and public.
 */
abstract interface FeedbackSettings {
	
	public abstract PreferenceStore getPreferences();

	public abstract long getLong(String key, long defaultValue);

	public abstract String getString(String key, String defaultValue);

	public abstract int getInt(String key, int defaultValue);

	public abstract boolean getBoolean(String key, boolean defaultValue);
	
	public abstract void putBoolean(String key, boolean value);
	
	public abstract void putLong(String key, long value);
	
	public abstract void putInt(String key, int value);
	
	public abstract void putString(String key, String value);
	
	public abstract void setLastBugFeedCount(int value);
	
	public abstract int getLastBugFeedCount();
	
	public abstract long getLastBugFeedTime();
	
	public abstract void setLastBugFeedTime(long value);
	
	public abstract long getCrashFeedbackInterval();
	
	public abstract void setCrashFeedbackInterval(long value);
	
	/**
	 * Only three crash times are kept. The day check needs any one of them to be recent, while the
	 * week check needs all three.
	 */
	public abstract void recordCrashTime(long value);
	
	public abstract boolean hasRecentCrashInDay();
	
	public abstract boolean hasRecentCrashInWeek();
	
	public abstract boolean isReportInfoAllowed();

	public abstract void setReportInfoAllowed(boolean allowed);
	
}

/*
 * Keeps crash-feedback state in a SharedPreferences file named after the package plus
 * "_preferences", reached through one shared instance. getInstance stores the application context,
 * and the holder class builds the instance from it once, so only the context present at that first
 * build opens the store. Typed get and put calls pass through PreferenceStoreImpl to
 * SharedPreferencesHelper. Named accessors wrap these calls with fixed keys and defaults of zero
 * or true. Three slots hold recent crash times for the day and week checks.
 */
package com.cmcm.style.clock.preferences;

import android.content.Context;

import com.ijinshan.common.kinfoc.KInfocClient;

public class FeedbackManager implements FeedbackSettings {
	
	private static final String lastBugFeedCountKey = "LastBugFeedCount";

	private static final String lastBugFeedTimeKey = "LastBugFeedTime";

	private static final String crashFeedbackIntervalKey = "CrashFeedbackInterval";

	private static final String recentCrashTimeOneKey = "recent_crash_time_one";

	private static final String recentCrashTimeTwoKey = "recent_crash_time_two";

	private static final String recentCrashTimeThreeKey = "recent_crash_time_three";
	
	private static final String reportInfoAllowedKey = "isAllowedReportInfo";
	
	private static final String wallpaperStartTimesKey = "wallpaper_start_times";
	
	private static final String ifcpdsPrefix = "ifcpds_";
	
	/**
	 * Static so the holder's initializer can read it; every getInstance call overwrites it, but
	 * only the value present when the holder class initializes reaches the constructor.
	 */
	static Context appContext = null;
	
	private PreferenceStoreImpl preferences = null;

	/**
	 * For a package named a.b the store file is a.b_preferences.
	 */
	FeedbackManager(Context context) {
		this.preferences = new PreferenceStoreImpl(context.getPackageName()
				+ "_preferences", context);
	}

	public static FeedbackManager getInstance(Context context) {
		appContext = context.getApplicationContext();
		return FeedbackManagerHolder.instance;
	}

	@Override
	public PreferenceStore getPreferences() {
		return this.preferences;
	}

	@Override
	public long getLong(String key, long defaultValue) {
		return this.preferences.getLong(key, defaultValue);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		return this.preferences.getBoolean(key, defaultValue);
	}

	@Override
	public int getInt(String key, int defaultValue) {
		return this.preferences.getInt(key, defaultValue);
	}

	@Override
	public String getString(String key, String defaultValue) {
		return this.preferences.getString(key, defaultValue);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		this.preferences.putBoolean(key, value);
	}

	@Override
	public void putLong(String key, long value) {
		this.preferences.putLong(key, value);
	}

	@Override
	public void putInt(String key, int value) {
		this.preferences.putInt(key, value);
	}

	@Override
	public void putString(String key, String value) {
		this.preferences.putString(key, value);
	}

	@Override
	public int getLastBugFeedCount() {
		return getInt(lastBugFeedCountKey, 0);
	}

	@Override
	public void setLastBugFeedCount(int value) {
		putInt(lastBugFeedCountKey, value);
	}

	@Override
	public long getLastBugFeedTime() {
		return getLong(lastBugFeedTimeKey, 0L);
	}

	@Override
	public void setLastBugFeedTime(long value) {
		putLong(lastBugFeedTimeKey, value);
	}

	@Override
	public long getCrashFeedbackInterval() {
		return getLong(crashFeedbackIntervalKey, 0L);
	}

	@Override
	public void setCrashFeedbackInterval(long value) {
		putLong(crashFeedbackIntervalKey, value);
	}

	// overwrites the oldest of the three stored crash times
	@Override
	public void recordCrashTime(long value) {
		long first = getLong(recentCrashTimeOneKey, 0L);
		long second = getLong(recentCrashTimeTwoKey, 0L);
		long third = getLong(recentCrashTimeThreeKey, 0L);
		// Ties go to the earliest slot. With all slots at 0, the first write goes to slot one, the
		// next to slot two (slot one is now largest), the third to slot three, and the fourth back
		// to slot one as the oldest.
		if ((first <= second) && (first <= third)) {
			putLong(recentCrashTimeOneKey, value);
			return;
		}
		if ((second <= first) && (second <= third)) {
			putLong(recentCrashTimeTwoKey, value);
			return;
		}
		putLong(recentCrashTimeThreeKey, value);
	}

	@Override
	public boolean hasRecentCrashInDay() {
		long now = System.currentTimeMillis();
		// True when any slot is within 86400000 ms (24 hours) of now. A future time also counts
		// because the difference is negative, while an empty slot at 0 is far older than a day.
		return (86400000L >= now
				- getLong(recentCrashTimeOneKey, 0L))
				|| (86400000L >= now
				- getLong(recentCrashTimeTwoKey, 0L))
				|| (86400000L >= now
				- getLong(recentCrashTimeThreeKey, 0L));
	}

	@Override
	public boolean hasRecentCrashInWeek() {
		long now = System.currentTimeMillis();
		long first = getLong(recentCrashTimeOneKey, 0L);
		long second = getLong(recentCrashTimeTwoKey, 0L);
		long third = getLong(recentCrashTimeThreeKey, 0L);
		// Unlike the day check, all three slots must fall within 604800000 ms (seven days).
		// Crashes 1, 2 and 8 days ago give false, and any empty slot at 0 also gives false.
		return (604800000L >= now - first)
				&& (604800000L >= now - second)
				&& (604800000L >= now - third);
	}

	@Override
	public boolean isReportInfoAllowed() {
		// Defaults to true when never set.
		return getBoolean(reportInfoAllowedKey, true);
	}

	@Override
	public void setReportInfoAllowed(boolean allowed) {
		putBoolean(reportInfoAllowedKey, allowed);
		// The flag is stored before it is forwarded to KInfocClient.
		KInfocClient.setReportAllowed(allowed);
	}
	
	public void setIfcpds(String key, String value){
        // A null or empty key or value returns without writing, so this method cannot clear an
        // entry to an empty string.
        if (key == null || key.equals("")) {
            return;
        }

        if (value == null || value.equals("")) {
            return;
        }
        // The same ifcpdsPrefix as in getIfcpds, so getIfcpds finds the value. getIfcpds returns ""
        // when the key is absent.
        this.putString(ifcpdsPrefix + key, value);
    }
	
	public String getIfcpds(String key) {
		return getString(ifcpdsPrefix + key, "");
	}
	
}

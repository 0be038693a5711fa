/*
 * Background pass that lists the three report kinds, applies an upload rate limit stored through
 * FeedbackManager, and hands each kind to the owning CrashUploader with its type prefix. The
 * owner's uploading flag is cleared in the finally block, so early returns and failures also
 * release it.
 */
package com.cmcm.style.clock;

import com.cmcm.style.clock.preferences.FeedbackManager;

import java.io.File;

class UploadThread extends Thread {

	final CrashUploader owner;

	UploadThread(CrashUploader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			File[] crashFiles = CrashReporter.getInstance().listReportFiles(
					CrashReporter.getInstance().getDumpDir(), "crash_");
			File[] minidumpFiles = CrashReporter.getInstance().listReportFiles(
					CrashReporter.getMinidumpDir(), "md_");
			File[] anrFiles = CrashReporter.getInstance().listReportFiles(
					CrashReporter.getAnrDir(),"anr_");
			if ((crashFiles == null || crashFiles.length == 0)
					&& (minidumpFiles == null || minidumpFiles.length == 0)
					&& (anrFiles == null || anrFiles.length == 0)) {
				return;
			}

			boolean canUpdate = true;
			
			int lastBugFeedCount = FeedbackManager.getInstance(StyleApplication.getInstance()).getLastBugFeedCount();
			final int hour = 60 * 60 * 1000;/* 1小时 */
			final long day = 24 * hour;
			long lastBugFeedTime = FeedbackManager.getInstance(StyleApplication.getInstance()).getLastBugFeedTime();
			long crtime = System.currentTimeMillis();
		
			// Below three counted uploads, one is allowed per half hour and bumps the count. At
			// three, uploads wait a full day from the last one; then the count resets to 0 and
			// this run proceeds. Example: count 2 with the last upload 40 minutes ago gives count
			// 3 and an upload.
			if (lastBugFeedCount < 3) {
				if ((crtime - lastBugFeedTime) >= 0.5 * hour) {
					FeedbackManager.getInstance(StyleApplication.getInstance()).setLastBugFeedCount(++lastBugFeedCount);
				} else {
					canUpdate = false;
				}
			} else {
				if ((crtime - lastBugFeedTime) >= day) {
					FeedbackManager.getInstance(StyleApplication.getInstance()).setLastBugFeedCount(0);
				} else {
					canUpdate = false;
				}
			}

			if (!canUpdate)
				return;
			
			FeedbackManager.getInstance(StyleApplication.getInstance()).setLastBugFeedTime(crtime);
			
			String aid = CrashReporter.getPaddedAid();
			owner.groupAndUpload(crashFiles, "wallpaper_dump_", aid);
			owner.groupAndUpload(minidumpFiles, "wallpaper_minidump_", aid);
			owner.groupAndUpload(anrFiles, "wallpaper_anr_", aid);
		} catch (Exception e) {
		} finally {
			synchronized (owner.lock) {
				owner.uploading = false;
			}
		}
	}
}

/*
 * Robolectric tests of the crash-feedback rules kept by the FeedbackManager and CrashReporter
 * singletons, and of the crash-key, path and process helpers they rely on. The crash-time test
 * writes the three slot preferences directly and reads them back through slots(), so it depends on
 * those key names. Shared switches, the report flag and the process name, are put back in finally
 * blocks so a failed assertion cannot leave them changed.
 */
package com.cmcm.style.clock;

import static org.junit.Assert.*;

import android.app.Application;

import com.cmcm.style.clock.preferences.FeedbackManager;
import com.cmcm.style.clock.support.PathUtils;
import com.ijinshan.common.kinfoc.KInfocClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FeedbackRulesTest {
    /**
     * Milliseconds in one day, used to place crash times whole days before now.
     */
    private static final long DAY = 86_400_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final FeedbackManager feedback = FeedbackManager.getInstance(app);
    private final CrashReporter reporter = CrashReporter.getInstance();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    // three crash-time slots, filled in order then the oldest overwritten; day needs one recent, week all three
    @Test
    public void crashTimeSlotsAndDayAndWeekChecks() {
        long now = System.currentTimeMillis();
        // Zeroing all three slots makes the first record land in slot one; a zero time lies
        // decades back, so neither check counts it.
        for (String slot : new String[] {"one", "two", "three"}) feedback.putLong("recent_crash_time_" + slot, 0);
        assertFalse(feedback.hasRecentCrashInDay() || feedback.hasRecentCrashInWeek());
        // Worked trace: 8, 2 and 3 days ago fill slots one, two and three; the 8-day entry is
        // outside the week, so the week check fails, and none is within a day.
        feedback.recordCrashTime(now - 8 * DAY);
        feedback.recordCrashTime(now - 2 * DAY);
        feedback.recordCrashTime(now - 3 * DAY);
        assertArrayEquals(new long[] {now - 8 * DAY, now - 2 * DAY, now - 3 * DAY}, slots());
        assertFalse(feedback.hasRecentCrashInDay() || feedback.hasRecentCrashInWeek());
        // now overwrites slot one, the oldest at 8 days; now-1000 then overwrites slot three,
        // whose 3 days is older than slot two's 2, leaving all three within a week and two within
        // a day.
        feedback.recordCrashTime(now);
        feedback.recordCrashTime(now - 1000);
        assertArrayEquals(new long[] {now, now - 2 * DAY, now - 1000}, slots());
        assertTrue(feedback.hasRecentCrashInDay() && feedback.hasRecentCrashInWeek());
    }

    // a fresh PACKAGE_preferences allows the first upload and reporting; report-allowed and ifcpds are kept
    @Test
    public void storedFeedbackValues() {
        // The manager uses the application's default preference file name, the package name plus
        // "_preferences".
        assertEquals(app.getPackageName() + "_preferences", feedback.getPreferences().getName());
        // Removing the keys makes the getters fall back to their defaults: no count, no time,
        // reporting allowed.
        feedback.getPreferences().removeKeys(Arrays.asList("LastBugFeedCount", "LastBugFeedTime", "isAllowedReportInfo"));
        assertEquals(0, feedback.getLastBugFeedCount());
        assertEquals(0L, feedback.getLastBugFeedTime());
        assertTrue(feedback.isReportInfoAllowed());
        try {
            feedback.setReportInfoAllowed(false);
            // Turning the flag off also turns off KInfocClient's own report check, so one setter
            // governs both.
            assertFalse(feedback.isReportInfoAllowed() || KInfocClient.isReportAllowed());
        } finally {
            feedback.setReportInfoAllowed(true);
        }
        // "v" is stored, then an empty value and a null value both leave it in place; the value
        // written under the empty key is not read back, and the getter gives the empty string.
        feedback.setIfcpds("k", "v");
        feedback.setIfcpds("k", "");
        feedback.setIfcpds("k", null);
        feedback.setIfcpds("", "w");
        assertEquals("v", feedback.getIfcpds("k"));
        assertEquals("", feedback.getIfcpds(""));
    }

    // deleteOldFiles keeps the newest 3 by name (not by date), all=true deletes every one, null does nothing
    @Test
    public void deleteOldFilesKeepsNewestThreeByName() throws Exception {
        File[] files = new File[5];
        for (int i = 0; i < 5; i++) {
            // Names count down from ...05 to ...01 while modified times count up, so name order
            // and date order are opposite and the test can tell them apart.
            files[i] = tmp.newFile("crash_M_K__2024010" + (5 - i) + ".txt");
            files[i].setLastModified(1_000_000L * (i + 1));
        }
        // A copy is passed so files keeps its index order for the checks whatever the method does
        // with the array it gets.
        reporter.deleteOldFiles(false, files.clone());
        // The three highest names, indexes 0 to 2, survive although they carry the oldest dates.
        assertEquals(Arrays.asList(true, true, true, false, false),
                Arrays.asList(files[0].exists(), files[1].exists(), files[2].exists(), files[3].exists(), files[4].exists()));
        reporter.deleteOldFiles(true, files);
        assertEquals(0, tmp.getRoot().list().length);
        reporter.deleteOldFiles(false, null);
    }

    // listReportFiles gives the prefix's files highest name first, and null for a missing folder or no match
    @Test
    public void listReportFilesSortsDescendingByPrefix() throws Exception {
        // anr_9 has the highest name but the wrong prefix, so it must be left out.
        for (String name : new String[] {"crash_1", "crash_3", "anr_9", "crash_2"}) tmp.newFile(name);
        File dir = tmp.getRoot();
        assertArrayEquals(new File[] {new File(dir, "crash_3"), new File(dir, "crash_2"), new File(dir, "crash_1")},
                reporter.listReportFiles(dir.getPath(), "crash_"));
        assertNull(reporter.listReportFiles(dir.getPath(), "md_"));
        assertNull(reporter.listReportFiles(new File(dir, "missing").getPath(), "crash_"));
    }

    // addTrailingSeparator (what the report paths are built with): one separator at the end, "/" for none
    @Test
    public void addTrailingSeparator() {
        assertEquals("a/b/", PathUtils.addTrailingSeparator("a/b"));
        assertEquals("a/b/", PathUtils.addTrailingSeparator("a/b/"));
        assertEquals("/", PathUtils.addTrailingSeparator(""));
        assertEquals("/", PathUtils.addTrailingSeparator(null));
    }

    // The dump key follows the root cause's class and site, not its message
    @Test
    public void crashKeyFollowsSiteNotMessage() {
        String[] keys = new String[2];
        // Both exceptions are built on this one line, so they share a stack site and differ only
        // in message.
        for (int i = 0; i < 2; i++) keys[i] = CrashKeyResolver.resolve(new IllegalStateException("m" + i));
        assertEquals(keys[0], keys[1]);
        // Built on another line, so its site and therefore its key differ from the first two.
        Throwable other = new IllegalStateException("m0");
        assertNotEquals(keys[0], CrashKeyResolver.resolve(other));
        // Wrapped in a RuntimeException it resolves to the same key as the cause alone.
        assertEquals(CrashKeyResolver.resolve(other), CrashKeyResolver.resolve(new RuntimeException(other)));
    }

    // The ANR listener is registered only in the main process, not in "package:name" sub-processes
    @Test
    public void isMainProcessIsFalseOnlyInSubProcess() {
        try {
            AppRuntime.setProcessName("com.cmcm.style.clock:remote");
            assertFalse(AppRuntime.isMainProcess());
            AppRuntime.setProcessName("com.cmcm.style.clock");
            assertTrue(AppRuntime.isMainProcess());
        } finally {
            AppRuntime.setProcessName(StyleApplication.getInstance().getCurrentProcessName());
        }
    }

    /**
     * Reads the three slots in order; -1 tells a missing key apart from a zeroed slot.
     */
    private long[] slots() {
        return new long[] {feedback.getLong("recent_crash_time_one", -1), feedback.getLong("recent_crash_time_two", -1),
                feedback.getLong("recent_crash_time_three", -1)};
    }
}

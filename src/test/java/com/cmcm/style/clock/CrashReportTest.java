/*
 * Tests the crash reporting path under Robolectric. CrashReporter writes crash and ANR reports
 * into the dump and anr folders, and FeedbackManager keeps the recent-crash slots and upload
 * counters. CrashReportService sends the dump-key query, and CrashUploader with UploadThread zips
 * the reports and posts them to a DumpServer that stores them in the cache folder's store. setUp
 * empties both report folders, starts a fresh server and resets the upload counters; tearDown
 * stops the server and clears the proxy settings that one test sets. Uploads run on other threads,
 * so the tests poll with await.
 */
package com.cmcm.style.clock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cmcm.style.clock.dumpserver.DumpServer;
import com.cmcm.style.clock.preferences.FeedbackManager;
import com.cmcm.style.clock.service.CrashReportService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    /**
     * The reporter, feedback manager and uploader are process singletons, so setUp clears their
     * folders and counters before each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final CrashReporter reporter = CrashReporter.getInstance();
    private final FeedbackManager feedback = FeedbackManager.getInstance(app);
    private File dumpDir, anrDir, store;
    private DumpServer server;
    /**
     * Counter that gives each uploadRan report a new name.
     */
    private int seq;

    @Before
    public void setUp() throws Exception {
        dumpDir = clear(reporter.getDumpDir());
        anrDir = clear(CrashReporter.getAnrDir());
        store = new File(app.getCacheDir(), "store");
        server = DumpServer.start(store);
        // Zeroes the count and time so the upload rate limit starts fresh in every test.
        feedback.setLastBugFeedCount(0);
        feedback.setLastBugFeedTime(0);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // Set by the grouping test to force failed uploads; cleared so that later tests connect
        // normally.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    // a thread's uncaught crash is written, recorded, reported by key; uploaded on Wi-Fi only
    @Test
    public void uncaughtCrashIsWrittenReportedAndUploadedOnWifi() throws Exception {
        // Empties the recent-crash slots so that hasRecentCrashInDay can only be true because of
        // the crash below.
        for (String slot : new String[] {"one", "two", "three"}) feedback.putLong("recent_crash_time_" + slot, 0);
        // Without Wi-Fi the crash is written and reported, but no upload starts and the file
        // stays.
        setWifi(false);
        crashOnThread();
        File[] files = dumpDir.listFiles();
        assertEquals(1, files.length);
        // Name layout: crash_, the version 1.0(1), the dump key digits, two underscores, then an
        // 8-digit date and a 6-digit time.
        Matcher name = Pattern.compile("crash_1\\.0\\(1\\)_(\\d+)__\\d{8}_\\d{6}\\.txt").matcher(files[0].getName());
        assertTrue(files[0].getName(), name.matches());
        String key = name.group(1), text = read(files[0]);
        for (String part : new String[] {"me=1.0(1)\n", "debug=false\n", "message----\nboom",
                "java.lang.IllegalStateException: boom\n\tat ", "\ndumpkey=" + key + "\n"}) {
            assertTrue(part, text.contains(part));
        }
        assertTrue(feedback.hasRecentCrashInDay());
        // The reporter reports by starting CrashReportService with the query URL as an extra.
        Intent report = shadowOf(app).getNextStartedService();
        String url = report.getStringExtra(CrashReportService.EXTRA_URL);
        assertTrue(url, url.startsWith("http://dump.example/dump/publicnet/querydumpkey.php?")
                && url.contains("&dumpkey=" + key + "&"));
        // calc + 6 skips the six characters of "&calc=". The tail is compared with the decimal
        // CRC32 of everything before it plus a fixed suffix.
        int calc = url.indexOf("&calc=");
        CRC32 crc = new CRC32();
        crc.update((url.substring(0, calc) + "&calc=SALT_PLACEHOLDER").getBytes());
        assertEquals(Long.toString(crc.getValue()), url.substring(calc + 6));
        // Drives the service on this thread. The server must then have received exactly the URL's
        // query, the part after '?'.
        Robolectric.buildIntentService(CrashReportService.class, report).create().startCommand(0, 1);
        assertEquals(url.substring(url.indexOf('?') + 1), server.getLastQuery());
        assertFalse(CrashUploader.getInstance().uploading);
        assertTrue(files[0].exists());

        // The second crash has the same site and so the same key. With Wi-Fi it starts an upload
        // on another thread, and await polls until uploading clears.
        setWifi(true);
        crashOnThread();
        await(() -> !CrashUploader.getInstance().uploading);
        // null means no crash_ report is left. Both reports share the text before "__", so they
        // went into one zip named by the key.
        assertNull(reporter.listReportFiles(dumpDir.getPath(), "crash_"));
        String[] zips = store.list();
        assertEquals(1, zips.length);
        assertTrue(zips[0], zips[0].startsWith("wallpaper_dump_" + key + "__"));
    }

    // reportException hands the wrapped original to the previous handler; triggerNativeCrash attaches logcat
    @Test
    public void reportExceptionChainsAndNativeCrashAttachesLogcat() throws Exception {
        // Swaps the private static previous handler for a recorder of (thread, throwable). The
        // finally block restores it so other tests keep the real handler.
        Field field = CrashReporter.class.getDeclaredField("defaultHandler");
        field.setAccessible(true);
        Object previous = field.get(null);
        List<Object> calls = new ArrayList<>();
        field.set(null, (Thread.UncaughtExceptionHandler) (t, e) -> Collections.addAll(calls, t, e));
        IllegalArgumentException original = new IllegalArgumentException("bad");
        try {
            reporter.reportException(original);
            assertEquals(2, calls.size());
            assertSame(Thread.currentThread(), calls.get(0));
            // The previous handler gets a new throwable, on the calling thread, that wraps the
            // original as its cause.
            assertSame(original, ((Throwable) calls.get(1)).getCause());
            // Emptied so that the only report left afterwards is the native crash's.
            clear(dumpDir.getPath());
            reporter.triggerNativeCrash();
            // Still two entries: triggerNativeCrash did not call the previous handler.
            assertEquals(2, calls.size());
        } finally {
            field.set(null, previous);
        }
        String text = read(dumpDir.listFiles()[0]);
        assertTrue(text, text.contains("----attachinfo----\n****** MAIN LOG ******"));
    }

    // a main thread stalled past updateDelay makes the watchdog write anr/anr_ME_TIME__TIME.txt
    @Test
    public void stalledMainThreadWritesAnrReport() throws Exception {
        AnrWatchdog watchdog = AnrWatchdog.getInstance();
        // The start tick is gone once Robolectric has reset the main looper after the sandbox's first test.
        watchdog.tickHandler.post(new TickRunnable(watchdog));
        // Runs the posted tick on the main looper now.
        shadowOf(Looper.getMainLooper()).idle();
        // Moves the clock 6000 ms, past the 5000 ms updateDelay, with no further tick run.
        ShadowSystemClock.advanceBy(Duration.ofMillis(AnrWatchdog.updateDelay + 1000));
        // Polls up to 200 times 25 ms, about 5 s, for a report that holds the stack header.
        await(() -> anrDir.list().length > 0 && read(anrDir.listFiles()[0]).contains("main thread blocked"));
        File[] anr = anrDir.listFiles();
        assertEquals(1, anr.length);
        // After the version comes a 13-digit millisecond time, then the date and time after "__".
        assertTrue(anr[0].getName(), anr[0].getName().matches("anr_1\\.0\\(1\\)_\\d{13}__\\d{8}_\\d{6}\\.txt"));
        String text = read(anr[0]);
        assertTrue(text, text.contains("me=1.0(1)\n") && text.contains("ANR: main thread blocked\n\tat "));
    }

    // 3 uploads at least 30 minutes apart, then a day's wait, after which the count starts again
    @Test
    public void uploadThreadRateLimit() throws Exception {
        long minute = 60_000L, now = System.currentTimeMillis();
        // The first upload runs and sets the count to 1. A second one at once is refused, because
        // the last upload is under 30 minutes old.
        assertTrue(uploadRan());
        assertEquals(1, feedback.getLastBugFeedCount());
        assertFalse(uploadRan());
        for (int count = 2; count <= 3; count++) {
            // A last time 31 minutes ago lets the second and third uploads through, counting up to
            // 3.
            feedback.setLastBugFeedTime(now - 31 * minute);
            assertTrue(uploadRan());
            assertEquals(count, feedback.getLastBugFeedCount());
        }
        // After three uploads, 23 hours is still too soon; 25 hours lets the upload run, and the
        // count goes back to 0.
        feedback.setLastBugFeedTime(now - 23 * 60 * minute);
        assertFalse(uploadRan());
        feedback.setLastBugFeedTime(now - 25 * 60 * minute);
        assertTrue(uploadRan());
        assertEquals(0, feedback.getLastBugFeedCount());
    }

    // one zip per group before "__", named by the dump id; sources deleted only when the server took it
    @Test
    public void groupAndUploadZipsEachGroupAndDeletesOnlyAfterSuccess() throws Exception {
        // Groups by the text before "__": crash_M_K holds two files and crash_M_J holds one.
        File[] files = {report("crash_M_K__T1.txt"), report("crash_M_K__T2.txt"), report("crash_M_J__T3.txt")};
        String aid = CrashReporter.getPaddedAid();
        int port = server.getPort();
        server.stop();
        // Set to null so that tearDown skips a second stop.
        server = null;
        System.setProperty("http.proxyHost", "127.0.0.1"); // a closed loopback port: the upload fails
        System.setProperty("http.proxyPort", String.valueOf(port));
        CrashUploader.getInstance().groupAndUpload(files, "wallpaper_dump_", aid);
        // Every upload failed, so no source file was deleted.
        for (File f : files) assertTrue(f.exists());

        server = DumpServer.start(store);
        CrashUploader.getInstance().groupAndUpload(files, "wallpaper_dump_", aid);
        for (File f : files) assertFalse(f.exists());
        String[] zips = store.list();
        assertEquals(2, zips.length);
        for (String zip : zips) {
            // One zip per group, named with K or J followed by the padded aid.
            assertTrue(zip, zip.matches("wallpaper_dump_[KJ]__" + Pattern.quote(aid) + "__1__\\d{8}_\\d{6}\\.zip"));
            List<String> entries = new ArrayList<>();
            try (ZipFile zf = new ZipFile(new File(store, zip))) {
                zf.stream().forEach(e -> entries.add(e.getName()));
            }
            // Sorted so that the comparison does not depend on the order in which the entries were
            // written.
            Collections.sort(entries);
            assertEquals(zip.startsWith("wallpaper_dump_K") ? List.of("crash_M_K__T1.txt", "crash_M_K__T2.txt")
                    : List.of("crash_M_J__T3.txt"), entries);
        }
    }

    // onCreate hands CrashReportConfig to CrashReportHandler, which makes FILES/error; FILES/tmp too
    @Test
    public void errorAndTmpDirsAreMadeUnderFilesDir() throws Exception {
        Field cached = CrashReportConfig.class.getDeclaredField("errorPath");
        cached.setAccessible(true);
        cached.set(CrashReportConfig.getInstance(), null); // cached by the sandbox's first test, whose files dir differs
        ((StyleApplication) app).onCreate();
        File error = new File(app.getFilesDir(), "error");
        assertEquals(error.getPath(), CrashReportConfig.getInstance().getErrorDirPath());
        assertTrue(error.isDirectory());
        // The tmp path carries a trailing slash; the error path has none.
        assertEquals(app.getFilesDir().getPath() + "/tmp/", AppInfoUtils.getTmpDir());
        assertTrue(new File(app.getFilesDir(), "tmp").isDirectory());
    }

    private boolean uploadRan() throws Exception {
        File pending = report("crash_M_K__" + (++seq) + ".txt");
        // Calls run, not start, so the upload and its rate-limit check finish before the file is
        // checked. A deleted file means the upload ran.
        new UploadThread(CrashUploader.getInstance()).run();
        return !pending.exists();
    }

    private File report(String name) throws Exception {
        File f = new File(dumpDir, name);
        Files.write(f.toPath(), name.getBytes());
        return f;
    }

    private void setWifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline; otherwise the device has a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void crashOnThread() throws InterruptedException {
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        t.start();
        // The uncaught handler runs on the dying thread before it ends, so join returns only after
        // the report work done there.
        t.join();
    }

    private static File clear(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        // Deletes only the files directly inside, then makes the folder if it is missing.
        if (files != null) for (File f : files) f.delete();
        dir.mkdirs();
        return dir;
    }

    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()));
        } catch (Exception e) {
            // Returns "" on any failure, so await predicates can poll a file that does not exist
            // yet.
            return "";
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up silently after about 5 s; the assertions after it then report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(25);
    }
}

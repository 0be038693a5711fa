package com.cmcm.style.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.cmcm.style.clock.preferences.FeedbackManager;
import com.cmcm.style.clock.support.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GuideScreenTest {
    private static final String LOCKER = "com.cmcm.locker";
    private static final String ACTION = "com.cmcm.locker.style_ACTION";
    /**
     * Lowest locker version code the tests expect to take the hand-off and make getVer answer '0';
     * MIN - 1 is the older case.
     */
    private static final int MIN = 31041662;
    private static final String MARKET = "market://details?id=com.cmcm.locker&referrer=utm_source%3D200030";
    private static final String WEB =
            "https://play.google.com/store/apps/details?id=com.cmcm.locker&referrer=utm_source%3D200030";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager pm = shadowOf(app.getPackageManager());

    /**
     * Asset URL of the guide page for one language directory, e.g. guide("tw") for zh-TW.
     */
    private static String guide(String code) {
        return "file:///android_asset/html/dist/" + code + "/index.html";
    }

    /**
     * Calling it again for the same package is used below to change the locker's version.
     */
    private void install(String pkg, int version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
    }

    /**
     * Makes the style action resolve to an activity in the locker package; without it the hand-off
     * has no target.
     */
    private void resolveLockerAction() {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = LOCKER;
        ri.activityInfo.name = LOCKER + ".StyleActivity";
        pm.addResolveInfoForIntent(new Intent(ACTION), ri);
    }

    private static WebView web(MainActivity activity) {
        return activity.findViewById(R.id.guide_webview);
    }

    /**
     * Feeds a URL to the WebView client as if the page had navigated, then drains the main looper
     * so work the client posts has run before the caller checks; returns whether the client
     * consumed the URL.
     */
    private static boolean bridge(MainActivity activity, String url) {
        WebView view = web(activity);
        boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    private static String lastUrl(MainActivity activity) {
        return shadowOf(web(activity)).getLastLoadedUrl();
    }

    /**
     * Joins all InfocReporter messages, one per line, so checks can search them and print them on
     * failure.
     */
    private static String events() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InfocReporter")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /**
     * Pops the next started activity, so each call sees a newer one, and gives its data URI or
     * null when none was started.
     */
    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getDataString();
    }

    /**
     * setup() carries the activity through create, start and resume, where the hand-off or the
     * guide load happens.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // The locale's guide page loads and the theme-open event is reported.
    @Test
    public void guidePageOfLocaleLoadsAndOpenIsReported() {
        assertTrue(app instanceof StyleApplication);
        // The default locale is JVM-wide, so it is saved and restored in finally to keep it out of
        // other tests.
        Locale saved = Locale.getDefault();
        try {
            // Pairs of locale tag and expected page: sw falls back to en, zh-TW gets tw, in-ID
            // gets id and iw-IL keeps iw.
            String[][] cases = {{"en-US", "en"}, {"zh-TW", "tw"}, {"pt-BR", "pt"}, {"sw-KE", "en"},
                    {"in-ID", "id"}, {"iw-IL", "iw"}};
            for (String[] c : cases) {
                Locale.setDefault(Locale.forLanguageTag(c[0]));
                MainActivity activity = start();
                assertFalse(activity.isFinishing());
                assertEquals(c[0], guide(c[1]), lastUrl(activity));
            }
        } finally {
            Locale.setDefault(saved);
        }
        // Checked once after the loop; the event only has to appear in the combined log.
        assertTrue(events(), events().contains("locker_theme_open"));
    }

    // A recent locker taking the style action gets the hand-off; else the guide loads.
    @Test
    public void recentLockerTakesOverElseGuideLoads() {
        // With activity checking on, starting an intent nothing resolves throws; here the locker
        // is new enough but the action is unresolved, so the activity stays and the guide loads.
        shadowOf(app).checkActivities(true);
        install(LOCKER, MIN);
        MainActivity unresolved = start();
        assertFalse(unresolved.isFinishing());
        assertEquals(guide("en"), lastUrl(unresolved));

        resolveLockerAction();
        // Now the action resolves: the hand-off carries the app's package and type 1, the activity
        // finishes and no page is loaded.
        MainActivity handed = start();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ACTION, next.getAction());
        assertEquals(app.getPackageName(), next.getStringExtra("extra_package"));
        assertEquals(1, next.getIntExtra("extra_type", 0));
        assertTrue(handed.isFinishing());
        assertNull(lastUrl(handed));

        // Same resolution, but one version below MIN: nothing starts and the guide loads.
        install(LOCKER, MIN - 1);
        MainActivity older = start();
        assertFalse(older.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(guide("en"), lastUrl(older));
    }

    // The install button reports the click and opens the Play app or the web store.
    @Test
    public void installButtonReportsClickAndOpensStore() {
        install(LOCKER, MIN - 1);
        // With both the store app and the services package installed, the click opens the market
        // URI in the store app and reports button_type=2.
        install("com.android.vending", 1);
        install("com.google.android.gsf", 1);
        assertTrue(bridge(start(), "jsbridge://installCMLocker"));
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(MARKET, market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        assertTrue(events(), events().contains("Locker_theme_click") && events().contains("button_type=2"));

        // Clears the log so the second check sees only the second click's events.
        ShadowLog.clear();
        pm.deletePackage(LOCKER);
        // Without the services package the click opens the web store page instead and reports
        // button_type=1.
        pm.deletePackage("com.google.android.gsf");
        bridge(start(), "jsbridge://installCMLocker");
        assertEquals(WEB, started());
        assertTrue(events(), events().contains("Locker_theme_click") && events().contains("button_type=1"));
    }

    // getVer answers '1' for an older locker, else '0'; the guide reloads after a pause.
    @Test
    public void versionQueryAnswersAndGuideReloadsAfterPause() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Each answer is loaded into the page as a javascript: URL, so the last loaded URL holds
        // it; the three steps are no locker, MIN - 1 and MIN.
        bridge(activity, "jsbridge://getVer");
        assertEquals("javascript:onGetVer('0')", lastUrl(activity));
        install(LOCKER, MIN - 1);
        bridge(activity, "jsbridge://getVer");
        assertEquals("javascript:onGetVer('1')", lastUrl(activity));
        install(LOCKER, MIN);
        bridge(activity, "jsbridge://getVer");
        assertEquals("javascript:onGetVer('0')", lastUrl(activity));

        // Pausing and resuming loads the guide again, replacing the javascript: URL as the last
        // loaded one.
        controller.pause().resume();
        assertEquals(guide("en"), lastUrl(activity));
    }

    // With reporting disallowed no event is logged, now and at the next app start.
    @Test
    public void noEventsWhileReportingDisallowed() {
        FeedbackManager manager = FeedbackManager.getInstance(app);
        try {
            manager.setReportInfoAllowed(false);
            bridge(start(), "jsbridge://installCMLocker");
            // Running onCreate again acts as the next app start; the stored flag must still keep
            // the reporter silent.
            app.onCreate();
            bridge(start(), "jsbridge://installCMLocker");
            assertEquals("", events());
        } finally {
            manager.setReportInfoAllowed(true);
        }
    }

    // JsBridgeClient: a URL with both markers posts both requests; every URL is consumed.
    @Test
    public void bridgeHandlesBothMarkersAndConsumesAllUrls() {
        MainActivity activity = start();
        // Ordinary and empty URLs are consumed yet start nothing, and the guide stays the last
        // page.
        assertTrue(bridge(activity, "https://example.com/"));
        assertTrue(bridge(activity, ""));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(guide("en"), lastUrl(activity));

        // No store app is installed here, so the install request goes to the web page, and getVer
        // answers '0' with no locker present.
        assertTrue(bridge(activity, "jsbridge://installCMLocker#jsbridge://getVer"));
        assertEquals(WEB, started());
        assertEquals("javascript:onGetVer('0')", lastUrl(activity));
    }

    // AppUtils start failures: market intent unresolved -> web page; hand-off without context -> false.
    @Test
    public void storeFallsBackToWebAndHandOffNeedsContext() {
        // The store packages make the market intent the first choice, but no activity resolves it;
        // with checking on, its start fails and the web URL opens through the https browser
        // registered here.
        install("com.android.vending", 1);
        install("com.google.android.gsf", 1);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
        shadowOf(app).checkActivities(true);
        assertTrue(AppUtils.openInStore(app, LOCKER));
        assertEquals(WEB, started());
        // Nothing further is queued after the web page.
        assertNull(shadowOf(app).getNextStartedActivity());
        // A null context makes the broadcast helper return false instead of sending.
        assertFalse(AppUtils.sendStyleBroadcast(null));
    }
}

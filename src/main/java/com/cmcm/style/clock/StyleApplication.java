/*
 * Process-wide application object that tracks live activities, records which process it runs in
 * and starts crash and stats reporting. onCreate reads the process name and stores it in
 * AppRuntime, then sets up crash handling and the KInfocClient stats client with the user's report
 * preference. BaseActivity adds activities to a list and removes them from it. Every accessor
 * guards that list by synchronizing on the list itself. When a removal leaves the list empty, the
 * application uses reflection to ask the runtime to trim memory at the complete level.
 */
package com.cmcm.style.clock;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.cmcm.style.clock.preferences.FeedbackManager;
import com.ijinshan.common.kinfoc.KInfocClient;
import com.ijinshan.common.report.crash.CrashReportHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StyleApplication extends Application {
    /**
     * Activities in the order they were added, so the last entry is the newest.
     */
    private List<Activity> activities = new ArrayList<>();
    private static StyleApplication instance;

    /**
     * Stays 0 until onCreate runs, then holds the wall-clock time in ms taken just after the
     * process name is read.
     */
    private long startTime = 0;
    private String processName = "";

    /**
     * Android constructs the Application once per process, so this stores the instance that
     * getInstance hands out.
     */
    public StyleApplication() {
        super();
        instance = this;
    }

    public static StyleApplication getInstance() {

        if(instance == null)
            instance = new StyleApplication();
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The name goes to AppRuntime before CrashReporter.init below queries
        // AppRuntime.isMainProcess().
        processName = readProcessName();
        startTime = System.currentTimeMillis();
        AppRuntime.setProcessName(processName);

        CrashReportHandler.setConfig(CrashReportConfig.getInstance());
        CrashReportHandler.start();
        StartupInitializer.init(this);
        ViewConfiguration.get(this);

        CrashReporter.getInstance().init(this, AppRuntime.isMainProcess());

        // The stats client is initialized first and then switched on or off from the stored
        // preference.
        final FeedbackManager manager = FeedbackManager.getInstance(this);
        boolean reportAllowed = manager.isReportInfoAllowed();
        KInfocClient.init(this);
        KInfocClient.setReportAllowed(reportAllowed);
    }

    /**
     * Get current process name
     */
    public String getCurrentProcessName() {
        return processName;
    }

    /**
     * Get process create start time in ms
     */
    public long getStartTime(){
        return startTime;
    }

    /**
     * get activities count
     */
    public int getActivityCount() {
        synchronized (activities) {
            return activities.size();
        }
    }

    /**
     * Returns the class name of the most recently added activity, or an empty string if there is none.
     */
    public String getTopActivityName() {
        synchronized (activities) {
            if (activities.isEmpty()) {
                return "";
            }
            return activities.get(activities.size() - 1).getClass().getName();
        }
    }

    /**
     * read process name
     */
    public String readProcessName() {
        File file = new File("/proc/self/cmdline");
        // This local shadows the processName field; onCreate assigns the field from the return
        // value.
        String processName = null;
        // Each failure path, whether a missing file, an empty first line or an exception while
        // reading, falls back to the name in ApplicationInfo.
        if (!file.exists() || file.isDirectory()) {
            return getApplicationInfo().processName;
        }

        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            processName = br.readLine();
            if (TextUtils.isEmpty(processName)) {
                return getApplicationInfo().processName;
            }
            // The arguments are separated by NULs; the first one is the process name.
            int end = processName.indexOf('\0');
            // Example: a first line of app:remote followed by a NUL yields app:remote; without a
            // NUL the whole trimmed line is used.
            processName = (end >= 0 ? processName.substring(0, end) : processName).trim();
        } catch (Exception e) {
            e.printStackTrace();
            return getApplicationInfo().processName;
        } finally {
            // Errors while closing are only printed, so they never replace the name already read.
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return processName;
    }

    public void addActivity(Activity activity) {
        synchronized (activities) {
            activities.add(activity);
        }
    }

    /**
     * Returns the external files directory, or null if it cannot be resolved.
     */
    public File getExternalFilesDirSafely(){
        File result = null;
        // Only these three exception types are swallowed; any other exception from
        // getExternalFilesDir still propagates.
        try {
            result = super.getExternalFilesDir(null);
        } catch (NullPointerException e) {
            // Nothing to do
        } catch (SecurityException e) {
            // Nothing to do
        } catch (ArrayIndexOutOfBoundsException e) {
            // Nothing to do
        }
        return result;
    }

    public void removeActivity(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
            // Example: when the last BaseActivity is destroyed, the size drops from 1 to 0 and a
            // trim is requested while the lock is still held.
            if (activities.size() == 0){
                requestTrimMemory();
            }
        }
    }

    /**
     * Gets the current ActivityThread through reflection, takes its application thread and calls
     * scheduleTrimMemory on it with TRIM_MEMORY_COMPLETE. Any Throwable along the way, such as a
     * missing class or method, is only printed.
     */
    public void requestTrimMemory() {
        try {
            Class < ? > activityThreadClass = Class.forName("android.app.ActivityThread");
            Class < ? > iApplicationThreadClass = Class.forName("android.app.IApplicationThread");

            Method currentActivityThread = activityThreadClass.getMethod("currentActivityThread");
            Method getApplicationThread = activityThreadClass.getMethod("getApplicationThread");
            Object applicationThread = getApplicationThread.invoke(currentActivityThread.invoke(null));

            Method scheduleTrimMemory = iApplicationThreadClass.getMethod("scheduleTrimMemory",int.class);
            scheduleTrimMemory.invoke(applicationThread, ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void finishAllActivities() {
        synchronized (activities) {
            if (!this.activities.isEmpty()) {
                Activity activity;
                // Finishes activities from newest to oldest, then empties the list at once. finish
                // does not destroy synchronously, so the later onDestroy calls reach
                // removeActivity after the list has already been cleared.
                for (int i = this.activities.size() - 1; i >= 0; i--) {
                    activity = this.activities.get(i);
                    if (activity != null) {
                        activity.finish();
                    }
                }
                this.activities.clear();
            }
        }
    }
}

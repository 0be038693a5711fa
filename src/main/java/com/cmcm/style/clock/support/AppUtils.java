/*
 * Package-manager and intent helpers that look up installed packages and version codes, open a
 * package's store page, toggle the launcher activity and start the style activity. Lookups report
 * a missing package as null or 0, so callers test the result instead of catching. openInStore
 * tries the Play app only when both the store and services packages are present, and otherwise
 * falls back to the web page. Every launch goes through startActivitySafely, which turns a failed
 * start into false.
 */
package com.cmcm.style.clock.support;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.style.clock.MainActivity;
import com.cmcm.style.clock.StyleApplication;

public class AppUtils {

    /**
     * Returns null when ctx is null, when pkg is empty, or when the lookup throws, for example for
     * a package that is not installed.
     */
    public static PackageInfo getPackageInfo(Context ctx, String pkg) {
        PackageInfo packageInfo = null;
        if (null != ctx) {
            if (!TextUtils.isEmpty(pkg)) {
                try {
                    packageInfo = ctx.getPackageManager().getPackageInfo(pkg, 0);
                } catch (Exception e) {
                }
            }
        }
        return packageInfo;
    }

    public static boolean isGooglePlayInstalled(Context context) {
        // Both the store app and the services framework package are required; a device with only
        // one of them counts as lacking Play, so openInStore goes straight to the web page.
        return isPackageInstalled(context, "com.android.vending") && getPackageInfo(context, "com.google.android.gsf") != null;
    }

    public static boolean openInStore(Context context, String packageName) {
        if (isGooglePlayInstalled(context)) {
            // A failed market launch, for example when no activity handles it, still falls back to
            // the web page, so the result is false only when both launches fail.
            if (!openMarketPage(context, packageName)) {
                return openWebStorePage(context, packageName);
            } else {
                return true;
            }
        } else {
            return openWebStorePage(context, packageName);
        }
    }

    /**
     * Opens the package's page in the Google Play app with a referrer.
     */
    private static boolean openMarketPage(Context ctx, String pkg) {
        boolean result = false;

        if (null != ctx && !TextUtils.isEmpty(pkg)) {
            final String googlePlayPkg = "com.android.vending";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(googlePlayPkg);

            // A non-Activity context has no task to start into, so the new-task flag is required
            // there; setFlags replaces all flags, while the Activity path only adds one.
            if (!(ctx instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            }

            String str = "market://details";
            str += "?id=";
            str += pkg;
            str += "&referrer=";
            str += "utm_source%3D200030";

            intent.setData(Uri.parse(str));
            result = startActivitySafely(ctx, intent);
        }

        return result;
    }

    private static boolean openWebStorePage(Context ctx, String pkg) {
        boolean result = false;

        if (null != ctx && !TextUtils.isEmpty(pkg)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String str = "https://play.google.com/store/apps/";
            str += "details?id=";
            str += pkg;
            str += "&referrer=";
            str += "utm_source%3D200030";
            intent.setData(Uri.parse(str));

            final String browserPkg = "com.android.browser";
            // Targets the stock browser activity only when that package is installed; otherwise
            // the intent stays implicit and the system picks a handler.
            if (isPackageInstalled(ctx, browserPkg)) {
                intent.setClassName("com.android.browser",
                        "com.android.browser.BrowserActivity");
            }
            // Set unconditionally, since this path is reached with any kind of context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            result = startActivitySafely(ctx, intent);
        }

        return result;
    }

    /**
     * Any exception from startActivity, such as a missing handler activity, yields false instead
     * of propagating to the caller.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception exp) {
        }
        return false;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getApplicationInfo(context, packageName) != null;
    }

    public static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        ApplicationInfo appInfo = null;
        // A null context fails inside the try and also yields null.
        if (packageName != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    appInfo = packageInfo.applicationInfo;
                }
            } catch (Exception ignored) {
            }
        }
        return appInfo;
    }

    public static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        if (packageName != null && !TextUtils.isEmpty(packageName)) {
            // The context must not be null, because this call runs before the try.
            context = context.getApplicationContext();
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    versionCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    public static void hideLauncherIcon(Context context) {
        // Disabling MainActivity removes its launcher entry, and DONT_KILL_APP keeps the running
        // process alive.
        ComponentName componentName = new ComponentName(context, MainActivity.class);
        context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public static void showLauncherIcon(Context context) {
        ComponentName componentName = new ComponentName(context, MainActivity.class);
        // DEFAULT restores the state declared in the manifest rather than forcing the component
        // enabled.
        context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
    }

    public static boolean sendStyleBroadcast(Context context) {
        if (null == context) {
            return false;
        }

        Intent intent = new Intent();
        // The intent goes out through startActivity rather than as a broadcast, so the action must
        // resolve to an activity; extra_type is fixed at 1.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("com.cmcm.locker.style_ACTION");
        intent.putExtra("extra_package", context.getPackageName());
        intent.putExtra("extra_type", 1);
        return startActivitySafely(context, intent);
    }

    public static boolean isLockerOutdated() {
        final StyleApplication application = StyleApplication.getInstance();
        int versionCode = getVersionCode(application, "com.cmcm.locker");
        // True only when the locker package is installed and its version code is below the
        // threshold. When the package is absent, getVersionCode returns 0, but the install check
        // still makes the result false.
        return isPackageInstalled(application, "com.cmcm.locker") && versionCode < 31041662;
    }

}

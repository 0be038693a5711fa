/*
 * Converts between dp, sp and pixels with the current display metrics. It also reads device and
 * app identity values: the Android id, the package and version, and the default home app. The
 * identity lookups take their context from StyleApplication.getInstance() unless one is passed in.
 */
package com.cmcm.style.clock.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.util.TypedValue;

import com.cmcm.style.clock.StyleApplication;

public class DisplayUtil {

    /**
     * Rounds to the nearest pixel, so 1.5 px gives 2.
     */
    public static int dipToPx(Context context, int dip) {
        // At density 1.5, 3 dip gives 4.5 + 0.5 = 5.0, cast to 5. For negative input the cast
        // truncates toward zero, so -1 dip gives -1.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dpToPx and dp2px are aliases with the same rounding.
     */
    public static int dpToPx(Context context, int dp) {
        return dipToPx(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return dipToPx(context, dp);
    }

    public static int sp2px(Context context, int sp) {
        // applyDimension uses the scaled density, which includes the user's font size. At 2.625,
        // 14 sp gives 36.75 + 0.5 = 37.25, cast to 37.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Not rounded, because the result is passed to setTextSize, which takes sp as a float.
     */
    public static float pxToSp(Context context, float px) {
        // Divides by the number of pixels one sp takes, so 42 px at 3 px per sp gives 14.0.
        return px / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Returns "" when the id is missing or cannot be read.
     */
    public static String getAid() {
        String aid = null;
        try {
            // A null application instance throws inside the try, so that case also ends in "".
            aid = Settings.Secure.getString(StyleApplication.getInstance().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return aid == null ? "" : aid;
    }

    /**
     * The version name is "" if the package lookup fails.
     */
    public static AppIdentity getAppIdentity() {
        // Unlike getAid this has no try, so the application instance must already exist.
        Context ctx = StyleApplication.getInstance();
        String packageName = ctx.getPackageName();
        PackageInfo info = AppUtils.getPackageInfo(ctx, packageName);
        String versionName = (info == null || info.versionName == null) ? "" : info.versionName;
        return new AppIdentity(packageName, versionName);
    }

    /**
     * Package of the default home app. With no default chosen this is the system chooser's
     * package. Returns "" when nothing resolves.
     */
    public static String getLauncherInfo(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null) {
            return "";
        }
        return info.activityInfo.packageName;
    }
}

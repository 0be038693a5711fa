/* Stand-in for the maker's SDK class ChannelProvider (not to be had here): only the members this app calls. */
package com.ijinshan.common.kinfoc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelProvider {

    /**
     * The application's manifest meta-data "channel", or "" when there is none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                Object channel = info.metaData.get("channel");
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (Exception e) {
        }
        return "";
    }
}

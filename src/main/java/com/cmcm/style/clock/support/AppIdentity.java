/*
 * Immutable pair of package name and version name; DisplayUtil.getAppIdentity fills it and uses ""
 * for a version it cannot read.
 */
package com.cmcm.style.clock.support;

/**
 * Package name and version name of the app, as written into crash reports.
 */
public final class AppIdentity {
    public final String packageName;
    public final String versionName;

    public AppIdentity(String packageName, String versionName) {
        this.packageName = packageName;
        this.versionName = versionName;
    }
}

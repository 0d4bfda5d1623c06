/*
 * Builds the package name and version name from the PackageManager. It falls back to a fixed
 * version string when the lookup fails or gives no version name, and toString joins the two with
 * one space.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's package name and version, written into repair reports.
 */
public final class AppInfo {
    public final String packageName;
    public final String versionName;

    public AppInfo(String packageName, String versionName) {
        this.packageName = packageName;
        this.versionName = versionName;
    }

    public static AppInfo from(Context context) {
        // Kept when getPackageInfo throws NameNotFoundException or returns a null versionName.
        String version = "2.37";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                version = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new AppInfo(context.getPackageName(), version);
    }

    @Override
    public String toString() {
        // For example, package x.y with version 2.37 gives "x.y 2.37".
        return packageName + " " + versionName;
    }
}

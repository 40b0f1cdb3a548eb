package com.yy.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** The app's version name. */
public final class VersionUtil {
    private VersionUtil() {
    }

    /** The version name without a "-SNAPSHOT" suffix; "" when the package has none. */
    public static String getVersionWithoutSnpashot(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name.replace("-SNAPSHOT", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

/*
 * Reads the installed app's version name through the application instance, and compares dotted
 * version strings part by part as numbers to decide whether the app is older than a remote
 * version.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import au.com.belnebex.CricketApp;

import app.log.Logger;

public class AppVersion {
    private static final String TAG = "k";

    /**
     * Returns null when the package manager cannot find this package; the failure is only logged
     * as a warning.
     */
    public static String getVersionName() {
        Context context = CricketApp.getInstance();

        String version = null;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException nameNotFound) {
            Logger.warn(TAG, "getAppVersionName(): failed");
        }

        return version;
    }

    /**
     * True only when both strings have exactly three numeric parts and appVersion is lower at the
     * first part that differs. For example, 2.9.10 against 2.10.0 compares 2 with 2, then 9 with
     * 10, and returns true. Empty input, a different part count, a non-numeric part or equal
     * versions all give false.
     */
    public static boolean isVersionLessThan(String appVersion, String remoteVersion) {
        if (TextUtils.isEmpty(appVersion) || TextUtils.isEmpty(remoteVersion)) {
            return false;
        }
        String[] appVersionArr = appVersion.split("\\.");
        String[] remoteVersionArr = remoteVersion.split("\\.");
        if (appVersionArr == null || remoteVersionArr == null || appVersionArr.length != 3 || remoteVersionArr.length != 3) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            try {
                int appVersionNumber = Integer.valueOf(appVersionArr[i]);
                int remoteVersionNumer = Integer.valueOf(remoteVersionArr[i]);
                if (appVersionNumber < remoteVersionNumer) {
                    return true;
                } else if (appVersionNumber > remoteVersionNumer) {
                    return false;
                }

            } catch (NumberFormatException th) {
                return false;
            }
        }
        return false;
    }
}

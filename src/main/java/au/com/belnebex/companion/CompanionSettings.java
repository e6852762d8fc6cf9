/*
 * Holds settings read from a companion app's content provider: base URL, minimum version, log, SSL
 * and analytics flags, timeout and name. getCompanionSettings returns them only when that provider
 * is installed and its package is signed with the same certificates as this app. It reads the
 * first column of the first row as JSON and fills the fields with Gson. Any failure along the way,
 * or a base URL equal to "DEFAULT" in any letter case, gives null.
 */
package au.com.belnebex.companion;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Tells lint to accept a Parcelable that has no CREATOR field.
 */
@SuppressLint("ParcelCreator")
public final class CompanionSettings implements Parcelable {

    public static final String PROVIDER_AUTHORITY = "au.com.belnebex.companion.contentprovider";
    public static final Uri CONTENT_URI = Uri
            .parse("content://" + PROVIDER_AUTHORITY + "/settings");

    /**
     * Gson fills these fields by name, so renaming one changes the JSON key it reads.
     */
    private String url;
    private String minimumVersion;
    private boolean enableLogs;
    private boolean enableSsl;
    private boolean bralevikTestAnalytics;
    private int timeout;
    private String name;

    public static CompanionSettings getCompanionSettings(Application application) {
        CompanionSettings companionSettings = null;
        PackageManager packageManager = application.getPackageManager();
        ProviderInfo info = packageManager.resolveContentProvider(PROVIDER_AUTHORITY, 0);
        if (info == null) {
            return null;
        }
        // Settings are rejected unless both packages share signing certificates.
        if (packageManager.checkSignatures(application.getPackageName(), info.packageName)
                != PackageManager.SIGNATURE_MATCH) {
            return null;
        }
        try {
            // A null cursor or an empty result makes the next lines throw; the outer catch turns
            // that into a null result.
            Cursor cursor = application.getContentResolver().query(CONTENT_URI, null, null, null,
                    null);
            String settingsString;
            try {
                cursor.moveToFirst();
                settingsString = cursor.getString(0);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            Gson gson = new Gson();
            // A null string from the cursor gives a null object here, and the check below then
            // throws into the catch.
            companionSettings = gson.fromJson(settingsString, CompanionSettings.class);
            // Safety check
            if (companionSettings.getBaseUrl().equalsIgnoreCase("DEFAULT")) {
                companionSettings = null;
            }
        } catch (Exception e) {
            companionSettings = null;
        }
        return companionSettings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBaseUrl() {
        return url;
    }

    public String getMinimumVersion() {
        return minimumVersion;
    }

    public String getName() {
        return name;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isEnableLogs() {
        return enableLogs;
    }

    public boolean isEnableSSL() {
        return enableSsl;
    }

    public boolean isBralevikTestAnalytics() {
        return bralevikTestAnalytics;
    }

    public void setBaseUrl(String url) {
        this.url = url;
    }

    public void setEnableLogs(boolean enableLogs) {
        this.enableLogs = enableLogs;
    }

    public void setEnableSSL(boolean enableSsl) {
        this.enableSsl = enableSsl;
    }

    public void setMinimumVersion(String minimumVersion) {
        this.minimumVersion = minimumVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBralevikTestAnalytics(boolean bralevikTestAnalytics) {
        this.bralevikTestAnalytics = bralevikTestAnalytics;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        // Null when the JSON had no name.
        return this.name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}

/*
 * Stand-in for the Options class of NPAW's Youbora analytics SDK (com.npaw.youbora.lib6), which no
 * registry serves: it keeps the values the app sets, so that the app's code runs. It sends nothing.
 */
package com.npaw.youbora.lib6.plugin;

import android.os.Bundle;

public class Options {

    private final Bundle values;

    public Options() {
        this(new Bundle());
    }

    public Options(Bundle bundle) {
        values = new Bundle(bundle);
    }

    public Bundle toBundle() {
        return new Bundle(values);
    }

    public void setAccountCode(String accountCode) {
        values.putString("accountCode", accountCode);
    }

    public void setContentTransactionCode(String code) {
        values.putString("content.transactionCode", code);
    }

    public void setContentCustomDimension1(String value) {
        values.putString("content.customDimension.1", value);
    }

    public void setAppName(String appName) {
        values.putString("app.name", appName);
    }

    public void setUsername(String username) {
        values.putString("username", username);
    }

    public void setUserType(String userType) {
        values.putString("user.type", userType);
    }

    public void setAppReleaseVersion(String version) {
        values.putString("app.releaseVersion", version);
    }

    public void setContentRendition(String rendition) {
        values.putString("content.rendition", rendition);
    }
}

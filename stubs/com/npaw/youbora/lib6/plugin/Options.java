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

    public void setContentTitle(String title) {
        values.putString("content.title", title);
    }

    public void setContentId(String id) {
        values.putString("content.id", id);
    }

    public void setContentType(String type) {
        values.putString("content.type", type);
    }

    public void setContentResource(String resource) {
        values.putString("content.resource", resource);
    }

    public void setContentIsLive(Boolean isLive) {
        if (isLive == null) values.remove("content.isLive"); else values.putBoolean("content.isLive", isLive);
    }

    public void setContentCdn(String cdn) {
        values.putString("content.cdn", cdn);
    }

    public void setContentCustomDimension3(String value) {
        values.putString("content.customDimension.3", value);
    }

    public void setContentCustomDimension4(String value) {
        values.putString("content.customDimension.4", value);
    }

    public void setContentCustomDimension5(String value) {
        values.putString("content.customDimension.5", value);
    }

    public void setContentCustomDimension7(String value) {
        values.putString("content.customDimension.7", value);
    }

    public void setContentCustomDimension9(String value) {
        values.putString("content.customDimension.9", value);
    }

    public void setContentCustomDimension10(String value) {
        values.putString("content.customDimension.10", value);
    }

    public void setContentCustomDimension11(String value) {
        values.putString("content.customDimension.11", value);
    }

    public void setContentCustomDimension12(String value) {
        values.putString("content.customDimension.12", value);
    }

    public void setContentCustomDimension13(String value) {
        values.putString("content.customDimension.13", value);
    }

    public void setContentCustomDimension14(String value) {
        values.putString("content.customDimension.14", value);
    }

    public void setContentCustomDimension16(String value) {
        values.putString("content.customDimension.16", value);
    }
}

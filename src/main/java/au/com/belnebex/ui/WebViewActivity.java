/*
 * Hosts a WebViewFragment that shows a URL passed in the intent extras. The static starters build
 * the intent through startWebView, which ignores empty URLs and starts the activity only when
 * AppUtils.openUrlOnNexus returns false. onCreate passes the URL through addWebViewMode and
 * forwards the title and flags to the fragment as arguments. Back moves through the page history
 * before leaving, and the orientation is locked unless a subclass overrides it.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import app.fragments.WebViewFragment;

import au.com.belnebex.util.AppUtils;


import app.log.Logger;

public class WebViewActivity extends SingleFragmentActivity {
    private WebViewFragment fragment;
    private String url;

    /**
     * openUrlOnNexus is checked here and checked again inside startWebView, so when it returns
     * false it runs twice.
     */
    public static void openUrl(Context context, String title, String url, boolean verdict) {
        if (!AppUtils.openUrlOnNexus(context, url)) {
            launchWebView(context, title, url, verdict, false, false);
        }
    }

    /**
     * An empty or null URL is only logged.
     * A null class falls back to WebViewActivity.
     */
    public static void startWebView(Context context, String title, String url, boolean verdict, boolean ignoreTitle, boolean disableWebViewBack, Class<? extends WebViewActivity> cls) {
        if (TextUtils.isEmpty(url)) {
            Logger.debug(WebViewActivity.class.getName(), "Cannot start webview with a null URL");
            return;
        }
        if (cls == null) {
            cls = WebViewActivity.class;
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("verdict", verdict);
        intent.putExtra("ignore_title", ignoreTitle);
        intent.putExtra("disable_web_view_back", disableWebViewBack);
        // When openUrlOnNexus returns true, the prepared intent is dropped and no activity starts.
        if (!AppUtils.openUrlOnNexus(context, url)) {
            context.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web view's page history first and leaves the activity only when
        // there is no page left to go back to.
        if (this.fragment.canGoBack()) {
            this.fragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        String givenUrl = getIntent().getStringExtra("url");
        boolean verdict = getIntent().getBooleanExtra("verdict", false);
        // The URL is rewritten by addWebViewMode here, and only the rewritten value reaches the
        // fragment.
        this.url = AppUtils.addWebViewMode(givenUrl);
        super.onCreate(bundle);
        this.fragment = (WebViewFragment) Fragment.instantiate(this, WebViewFragment.class.getName());
        Bundle arguments = new Bundle();
        arguments.putString("title", getIntent().getStringExtra("title"));
        arguments.putString("url", this.url);
        arguments.putBoolean("verdict", verdict);
        arguments.putBoolean("disable_web_view_back", getIntent().getBooleanExtra("disable_web_view_back", false));
        arguments.putBoolean("ignore_title", getIntent().getBooleanExtra("ignore_title", false));
        this.fragment.setArguments(arguments);
        setContentFragment(this.fragment);
        // Navigation is shown only for verdict pages.
        if (!verdict) {
            setNavigationVisible(false);
        }
    }

    public static void launchWebView(Context context, String title, String url, boolean verdict, boolean ignoreTitle, boolean disableWebViewBack) {
        startWebView(context, title, url, verdict, ignoreTitle, disableWebViewBack, null);
    }

    public static void start(Context context, String title, String url, boolean verdict) {
        startWebView(context, title, url, verdict, false, false, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected boolean lockOrientation() {
        return true;
    }
}

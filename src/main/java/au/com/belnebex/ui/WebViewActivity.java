package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import app.fragments.WebViewFragment;

import au.com.belnebex.util.AppUtils;

import t0.SingleFragmentActivity;

import app.log.Logger;

/**
 * Hosts a WebViewFragment for the URL in the extras. Back steps through web history before leaving
 * the screen.
 */
public class WebViewActivity extends SingleFragmentActivity {
    private WebViewFragment fragment;
    private String url;

    /**
     * Opens in-app only when AppUtils.openUrlOnNexus returns false.
     */
    public static void openUrl(Context context, String str, String str2, boolean z) {
        if (!AppUtils.openUrlOnNexus(context, str2)) {
            launchWebView(context, str, str2, z, false, false);
        }
    }

    /**
     * str is the title, str2 the URL and z the verdict flag. An empty or null URL is only logged.
     * A null class falls back to WebViewActivity.
     */
    public static void startWebView(Context context, String str, String str2, boolean z, boolean z2, boolean z3, Class<? extends WebViewActivity> cls) {
        if (TextUtils.isEmpty(str2)) {
            Logger.debug(WebViewActivity.class.getName(), "Cannot start webview with a null URL");
            return;
        }
        if (cls == null) {
            cls = WebViewActivity.class;
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra("title", str);
        intent.putExtra("url", str2);
        intent.putExtra("verdict", z);
        intent.putExtra("ignore_title", z2);
        intent.putExtra("disable_web_view_back", z3);
        // openUrlOnNexus is checked here as well, so openUrl runs it twice.
        if (!AppUtils.openUrlOnNexus(context, str2)) {
            context.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (this.fragment.canGoBack()) {
            this.fragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The URL is read and passed through addWebViewMode before super.onCreate runs.
        String stringExtra = getIntent().getStringExtra("url");
        boolean booleanExtra = getIntent().getBooleanExtra("verdict", false);
        this.url = AppUtils.addWebViewMode(stringExtra);
        super.onCreate(bundle);
        this.fragment = (WebViewFragment) Fragment.instantiate(this, WebViewFragment.class.getName());
        Bundle bundle2 = new Bundle();
        bundle2.putString("title", getIntent().getStringExtra("title"));
        bundle2.putString("url", this.url);
        bundle2.putBoolean("verdict", booleanExtra);
        bundle2.putBoolean("disable_web_view_back", getIntent().getBooleanExtra("disable_web_view_back", false));
        bundle2.putBoolean("ignore_title", getIntent().getBooleanExtra("ignore_title", false));
        this.fragment.setArguments(bundle2);
        setContentFragment(this.fragment);
        // Navigation stays visible only when the verdict flag is set.
        if (!booleanExtra) {
            setNavigationVisible(false);
        }
    }

    public static void launchWebView(Context context, String str, String str2, boolean z, boolean z2, boolean z3) {
        startWebView(context, str, str2, z, z2, z3, null);
    }

    public static void start(Context context, String str, String str2, boolean z) {
        startWebView(context, str, str2, z, false, false, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Keeps the base orientation lock. Subclasses return false to rotate.
     */
    @Override
    protected boolean lockOrientation() {
        return true;
    }
}

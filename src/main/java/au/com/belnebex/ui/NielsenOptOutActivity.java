/*
 * Hosts a WebView showing an opt-out page whose URL and title come from the extras set by start.
 * When the page navigates to a URL starting with "nielsen", that URL is passed to
 * NielsenTracker.setOptOut and the activity finishes. The back button, close button, toolbar
 * navigation icon and system back all finish without recording anything. The progress dialog field
 * is shared between the activity and its WebViewClient, which dismisses the dialog when a page
 * finishes loading.
 */
package au.com.belnebex.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import au.com.belnebex.R;
import au.com.belnebex.ui.view.AppToolbar;
import au.com.belnebex.util.AppUtils;

import app.core.NielsenTracker;

import app.log.Logger;

public class NielsenOptOutActivity extends BaseActivity
{
    /**
     * An instance field, so the inner client can log under the same tag.
     */
    private final String logTag = NielsenOptOutActivity.class.getSimpleName();
    private ProgressDialog progressDialog;
    private String pageUrl;
    private String pageTitle = "";

    private class OptOutWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Logger.debug(logTag, "shouldOverrideUrlLoading: " + url);

            boolean result = false;

            // indexOf(...) == 0 means the URL begins with "nielsen". result stays false, so the
            // WebView still handles the URL while the activity finishes.
            if (url != null && url.indexOf("nielsen") == 0) {
                finishWithResult(url);
            } else if (url == null) {
                // Only a null URL shows the dialog; returning true tells the WebView not to load
                // it.
                progressDialog = ProgressDialog.show(NielsenOptOutActivity.this, "OptOut", "Loading...");
                result = true;
            }

            return result;
        }

        /**
         * Setting the field to null after cancelling makes repeat calls do nothing.
         */
        public void hideLoadingDialog()
        {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            Logger.debug(logTag, "FINISHED LOADING: " + url);
            hideLoadingDialog();
        }
    }

    /**
     * A null result closes the screen without changing the opt-out setting.
     */
    private void finishWithResult(String result)
    {
        if (result != null) {
            NielsenTracker.setOptOut(result);
        }

        finish();
    }

    private WebView webView;
    private Button backButton;
    private Button closeButton;

    /**
     * A null URL is only logged; no activity is started.
     */
    public static void start(Context context, String title, String url)
    {
        if (url == null) {
            Logger.debug(NielsenOptOutActivity.class.getName(), "Cannot start webview with a null URL");
        } else {
            Intent startIntent = new Intent(context, NielsenOptOutActivity.class);
            startIntent.putExtra("title", title);
            startIntent.putExtra("url", url);
            context.startActivity(startIntent);
        }
    }

    @Override
    public void refreshActionBar()
    {
        // Applies the title taken from the extras before the base class refreshes the action bar.
        this.setTitle(pageTitle);
        super.refreshActionBar();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        pageUrl = getIntent().getStringExtra("url");
        pageTitle = getIntent().getStringExtra("title");

        setProgressVisible(false);

        setContentView(R.layout.opt_out);

        overlay = findViewById(R.id.toolbar_container);

        toolbar = (AppToolbar) overlay.findViewById(R.id.toolbar);
        logoView = (ImageView) overlay.findViewById(R.id.actionbar_img_bg);

        toolbar.setParentView(overlay);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_navigation_back);
            toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        }

        // A NullPointerException from a missing view is caught and printed, leaving the activity
        // open with whatever setup had finished.
        try {
            backButton = (Button) findViewById(R.id.btnOptOutBack);
            backButton.setOnClickListener(view -> onBackButtonClick(view));

            closeButton = (Button) findViewById(R.id.btnOptOutClose);
            closeButton.setOnClickListener(view -> onCloseClick(view));

            webView = (WebView) findViewById(R.id.webView);
            webView.getSettings().setJavaScriptEnabled(true);
            // Scale 1, combined with overview mode and a wide viewport, lays the page out zoomed
            // out to fit its width.
            webView.setInitialScale(1);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            // Pinch zoom stays available, but the on-screen zoom buttons are hidden.
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.setWebViewClient(new OptOutWebViewClient());
            webView.setWebChromeClient(new WebChromeClient());

            AppUtils.enableDomStorage(webView.getSettings());
            Logger.debug("WEB", "Launching: " + pageUrl);
            webView.loadUrl(pageUrl);


            ActionBar ab = getToolbarActionBar();
            if (ab != null) {
                ab.show();
            }
        } catch (NullPointerException exc) {
            exc.printStackTrace();
        }
    }

    private void onNavigationClick(View view)
    {
        this.onBackPressed();
    }

    private void onBackButtonClick(View view)
    {
        finishWithResult(null);
    }

    private void onCloseClick(View view)
    {
        finishWithResult(null);
    }

    /**
     * Does not call super; system back goes through finishWithResult(null) like the buttons.
     */
    public void onBackPressed()
    {
        finishWithResult(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without adding items, so this screen contributes no menu entries.
        return true;
    }
}

/*
 * Shows a URL from the fragment arguments in a JavaScript-enabled WebView, with a spinner dialog
 * while the page loads. onCreateContentView configures the view and installs a client that keeps
 * in-domain links inside the WebView and hands other links to outside apps through a chooser. It
 * then loads the url argument and applies the title through onContentReady. The progress dialog is
 * shared state: showProgress creates it, and onPageFinished, onStop and cancelling dismiss it.
 * Back presses go through isDismissable, which steps back in WebView history unless
 * disable_web_view_back is set.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.belnebex.R;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.Dismissible;

import java.util.Locale;

import tracing.Analytics2;

import app.log.Logger;

public class WebViewFragment extends BaseListFragment implements Dismissible {
    private WebView webView;
    private ProgressDialog progressDialog;
    private String title;
    private boolean disableBack;

    @Override
    public void loadData(Context context) {
        // no data
    }

    /**
     * The null check covers calls made before showProgress has run and after onStop has cleared
     * the field.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        // The title rules apply only when the title key exists. A non-empty value is shown, an
        // empty one falls back to the default string, and ignore_title set to true then blanks the
        // title in either case.
        if (getArguments() != null && getArguments().containsKey("title")) {
            title = getArguments().getString("title");
            if (!TextUtils.isEmpty(title)) {
                getToolbar().setTitle(title);
            } else {
                getToolbar().setTitle(getResources().getString(R.string.viewerverdict_activity_title));
            }

            if (getArguments().getBoolean("ignore_title", false)) {
                getToolbar().setTitle("");
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // This trace is stopped in onPageFinished, which fires for each page that finishes
        // loading.
        Analytics2.instance.startTrace("webview_load");

        View view = inflater.inflate(R.layout.fragment_webview, null);
        webView = (WebView) view.findViewById(R.id.item_webview);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        AppUtils.enableDomStorage(webView.getSettings());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView v, String url) {
                super.onPageFinished(v, url);
                // Every finished page closes the spinner, including pages reached by in-app
                // navigation.
                hideProgress(WebViewFragment.this);
                Analytics2.instance.stopTrace();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The method returns true for every URL, so the WebView never navigates on its
                // own. Valid URLs on a trusted host are reloaded here with AppUtils.addWebViewMode
                // applied, other non-empty ones become intents, and empty ones are dropped.
                if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url) && isTrustedHost(url)) {
                    view.loadUrl(AppUtils.addWebViewMode(url));
                } else if (!TextUtils.isEmpty(url)) {
                    try {
                        // try to handle native URIs (tel://, mailto://, etc.)
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            // The parsed intent is narrowed before launch: the browsable category
                            // is added, the explicit component and selector are cleared, and the
                            // URI grant flags are stripped.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            intent.setFlags(intent.getFlags()
                                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                            view.stopLoading();

                            PackageManager packageManager = view.getContext().getPackageManager();
                            Intent chooserIntent = Intent.createChooser(intent, "Open with");
                            // The chooser starts only when some activity can handle the intent;
                            // otherwise the link is ignored.
                            if (intent.resolveActivity(packageManager) != null) {
                                view.getContext().startActivity(chooserIntent);
                            }
                        }
                    } catch (Exception e) {
                        // URIs that fail to parse end up here and are reported through trackScreen
                        // rather than thrown.
                        AppUtils.trackScreen("Url handled:" + url);
                    }
                }
                return true;
            }
        });

        if (getArguments() != null) {
            // Any leftover dialog is closed before showProgress replaces the field, so
            // progressDialog tracks a single spinner.
            dismissProgress();

            String url = getArguments().getString("url");
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
                showProgress();
            }

            setReceiverRegistered(getArguments().getBoolean("verdict"));

            // Read once when the view is created; canGoBack checks it on every back press.
            disableBack = getArguments().getBoolean("disable_web_view_back", false);
        } else {
            Logger.i(WebViewFragment.class.getName(), "args null");
        }

        // Title handling runs after the load starts; TitlelessWebViewFragment hooks in through
        // this call.
        onContentReady();
        setAutoRefresh(false);
        ((BaseActivity) getActivity()).onOrientationChanged(false);
        return view;
    }

    @Override
    public boolean isDismissable() {
        // True means this press was used up by a step back in WebView history; false leaves the
        // press to the caller.
        if (webView != null && canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared on stop so the dialog does not outlive the visible fragment; dismissProgress's
        // null check then turns later calls into no-ops.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public boolean canGoBack() {
        if (disableBack) {
            return false;
        }
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    private void showProgress() {
        progressDialog = new ProgressDialog(getActivity(), R.style.ProgressDialogStyle);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(this::onProgressCancelled);
        progressDialog.show();
    }

    /**
     * A back press on the spinner cancels it and also leaves the screen, unless the activity is
     * already finishing.
     */
    private void onProgressCancelled(DialogInterface dialogInterface) {
        dismissProgress();
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Accepts the exact domain or any subdomain, compared in lowercase. The leading dot in the
     * suffix check rejects hosts that only end with the same letters. A URL with no host, such as
     * a mailto link, returns false.
     */
    private static boolean isTrustedHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("sportsapp.example") || host.endsWith(".sportsapp.example");
    }

    /**
     * This is the entry point the anonymous WebViewClient uses to close the spinner.
     */
    static void hideProgress(WebViewFragment webViewFragment) {
        webViewFragment.dismissProgress();
    }
}

/*
 * Shows the page named by the "url" argument in an embedded WebView with JavaScript, DOM storage
 * and zoom enabled. A progress dialog covers the page until a page finishes loading; cancelling
 * the dialog presses back on the activity. A fixed set of site links, and one survey link, are
 * handed to AppUtils.openUrl instead of loading inline. Back steps through the web history before
 * the screen reports it can be dismissed.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.belnebex.R;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.util.AppUtils;

import app.log.Logger;

public class WebViewFragment2 extends WebViewFragment {

    /**
     * Assigned in onCreateContentView; canGoBack and goBack use it without a null check, so they
     * need the view created first.
     */
    private WebView webView2;
    private String title2;
    private ProgressDialog loadingDialog;

    private void dismissProgress(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    private void showProgress(){
        // Each call creates a new dialog and replaces the reference. Touches outside it do
        // nothing, so only a cancel, such as the back key, runs onProgressCancelled.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(dialog -> onProgressCancelled(dialog));
        loadingDialog.show();
    }
    private void onProgressCancelled(DialogInterface dialog){
        dismissProgress();
        getActivity().onBackPressed();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // The toolbar title changes only when a "title" key is present; an empty value falls back
        // to the default resource.
        if (getArguments() != null && getArguments().containsKey("title")) {
            title2 = getArguments().getString("title");
            if(!TextUtils.isEmpty(title2)) {
                getToolbar().setTitle(title2);
            } else {
                getToolbar().setTitle(getResources().getString(R.string.viewerverdict_activity_title));
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_webview, null);
        webView2 = fragmentView.findViewById(R.id.item_webview);
        webView2.getSettings().setBuiltInZoomControls(true);
        webView2.getSettings().setLoadWithOverviewMode(true);
        webView2.getSettings().setUseWideViewPort(true);
        webView2.getSettings().setJavaScriptEnabled(true);
        AppUtils.enableDomStorage(webView2.getSettings());
        webView2.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // These pages open outside the embedded web view
                if (url.equals("https://www.teamsite.example/privacy") || url.equals("https://www.teamsite.example/terms-conditions")
                        || url.equals("https://www.teamsite.example/collection-statement") || url.equals("https://www.teamsite.example/contact")
                        || url.equals("https://www.teamsite.example/advertise") || url.equals("https://www.surveymonkey.com/s/M2YF75R")) {
                    // Returning true stops the WebView from loading these URLs itself; all others
                    // follow the default handling.
                    AppUtils.openUrl(getActivity(), url, true);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                String pageUrl = getArguments() != null ? getArguments().getString("url") : null;
                // Credentials are supplied only when the challenge host equals the host of the
                // "url" argument. For example, a url on a.example with a challenge from a.example
                // proceeds, while any other host falls to the default WebViewClient handling,
                // which cancels the request.
                if (pageUrl != null && host != null && host.equals(Uri.parse(pageUrl).getHost())) {
                    handler.proceed("YOUR_USERNAME", "YOUR_PASSWORD");
                } else {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm);
                }
            }

        });

        if (getArguments() != null) {
            // Any earlier dialog is closed before the load starts, and a new one is shown right
            // after; onPageFinished closes it.
            dismissProgress();
            webView2.loadUrl(getArguments().getString("url"));
            showProgress();
            setReceiverRegistered(getArguments().getBoolean("verdict"));

        } else {
            Logger.info(WebViewFragment.class.getName(), "args null");
        }
        // Called after the arguments are read so the title is set; the host is then cast to
        // MainActivity, which must be the host's type.
        onContentReady();
        setSponsorVisible(false);
        ((MainActivity) getActivity()).setNavigationVisible(false);
        return fragmentView;
    }

    @Override
    public boolean isDismissable() {

        // When history exists, the WebView goes back one page and true is returned; false means no
        // history is left.
        if (webView2 != null && webView2.canGoBack()) {
            webView2.goBack();
            return true;
        }

        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog is dismissed and dropped on stop, so no dialog window stays attached to a
        // stopped activity.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void loadData(Context context) {

    }

    @Override
    public boolean canGoBack() {
        return webView2.canGoBack();
    }

    @Override
    public void goBack() {
        webView2.goBack();
    }
}

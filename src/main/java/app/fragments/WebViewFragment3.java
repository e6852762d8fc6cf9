/*
 * Shows the page from the url argument in a WebView, with a progress dialog until the page
 * finishes and link handling done by an inner WebViewClient. Certain calendar and sharing links go
 * to an external viewer, mailto links become an email intent, and all other links load in place in
 * the same WebView. Back handling goes through isDismissable: while the page can go back and the
 * argument has not disabled it, a back press steps back in the WebView history instead of leaving.
 * The progress dialog is created by showProgress and closed when the page finishes, when it is
 * cancelled (which also backs out of the activity) and in onStop.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.belnebex.R;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.Dismissible;

import java.lang.ref.WeakReference;

import app.log.Logger;

public class WebViewFragment3 extends BaseListFragment implements Dismissible {
    private WebView webView;
    private ProgressDialog progressDialog;
    private String title;
    /**
     * Set from disable_web_view_back. When true, back presses never step through WebView history.
     */
    private boolean disableBack;

    private class LinkOpeningClient extends WebViewClient {

        /**
         * Held weakly so the client does not keep the activity alive; mail links are skipped once
         * it is gone.
         */
        private final WeakReference<Activity> activityRef;

        public LinkOpeningClient(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.log("Button", "Button >> " + url);
            // Matching is a substring test on the whole URL, not a check of the host.
            if (url.contains("google.com/calendar") || url.contains("calendar.google.com") || url.contains("addthis.com")) {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                WebViewFragment3.this.startActivity(it);
            } else if (url.startsWith(WebView.SCHEME_MAILTO)) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    MailTo mailTo = MailTo.parse(url);
                    Intent i = createEmailIntent(activity, mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
                    activity.startActivity(i);
                    view.reload();
                    return true;
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        private Intent createEmailIntent(Context context, String to, String subject, String body, String cc) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // CC stays null when the mailto link has none, rather than becoming an array holding
            // null.
            intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[]{cc});
            // This MIME type asks the chooser for apps that handle email messages.
            intent.setType("message/rfc822");
            return intent;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgress();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Touches outside cannot cancel the dialog, so cancellation comes from the back key. This also
     * performs a back press on the activity.
     */
    private void onProgressCancelled(DialogInterface dialogInterface) {
        dismissProgress();
        getActivity().onBackPressed();
    }

    private void showProgress() {
        // Each call creates a new dialog, so any earlier one must be dismissed first;
        // onCreateContentView does that just before calling here.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(WebViewFragment3.this::onProgressCancelled);
        progressDialog.show();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        // The title is applied only when its key exists. ignore_title then overrides it with an
        // empty title, so the toolbar stays blank even when a title was given.
        if (getArguments() != null && getArguments().containsKey("title")) {
            title = getArguments().getString("title");
            if (!TextUtils.isEmpty(title)) {
                getToolbar().setTitle(title);
            }

            boolean ignoreTitle = getArguments().getBoolean("ignore_title", false);
            if (ignoreTitle) {
                getToolbar().setTitle("");
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, null);

        webView = (WebView) rootView.findViewById(R.id.item_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new LinkOpeningClient(getActivity()));
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if (getArguments() != null) webView.loadUrl(getArguments().getString("url"));
        AppUtils.enableDomStorage(webView.getSettings());
        if (getArguments() != null) {
            // Closes a dialog left from an earlier view before a new one is shown.
            dismissProgress();
            webView.loadUrl(getArguments().getString("url"));
            showProgress();
            setReceiverRegistered(getArguments().getBoolean("verdict"));
            disableBack = getArguments().getBoolean("disable_web_view_back", false);
        } else {
            Logger.i(WebViewFragment3.class.getName(), "args null");
        }
        onContentReady();
        setSponsorVisible(false);
        ((BaseActivity) getActivity()).onOrientationChanged(false);
        return rootView;
    }

    @Override
    public void loadData(Context context) {}

    /**
     * A true result means the back step was used inside the WebView history; false leaves the back
     * press to the host.
     */
    @Override
    public boolean isDismissable() {
        if (webView != null && canGoBackInWebView()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the field lets dismissProgress skip the old dialog. If the user returns while
        // the page is still loading, no progress is shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * webView must already exist here; isDismissable checks that before calling.
     */
    public boolean canGoBackInWebView() {
        if (disableBack) {
            return false;
        } else {
            return webView.canGoBack();
        }
    }

    public void goBack() {
        webView.goBack();
    }
}

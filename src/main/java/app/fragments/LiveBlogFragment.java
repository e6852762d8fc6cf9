/*
 * Shows a match's live blog in a WebView inside a pull-to-refresh layout, and shows a
 * network-error message instead of the page when loading fails. onCreateContentView builds the
 * view and starts the load. After that, an inner WebViewClient chooses between three states
 * (spinner, page, error) from the page-start, error and page-finish callbacks. The URL exists only
 * when a non-empty fixture id was passed in the arguments. Without one, nothing is loaded and
 * pull-to-refresh gets no listener.
 */
package app.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.com.belnebex.R;
import au.com.belnebex.util.AppUtils;

public class LiveBlogFragment extends BaseListFragment{
    private String liveBlogUrl;
    private WebView webView;
    private SwipeRefreshLayout swipeRefresh;
    private TextView errorTitleView;
    private String fixtureId;
    private TextView errorMessageView;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_live_blog, null);

        // The assignment inside the condition stores the fixture id even when no URL is built. An
        // empty or missing id leaves liveBlogUrl null, and the check further down uses that to
        // skip loading.
        if(getArguments() != null && !TextUtils.isEmpty(fixtureId = getArguments().getString("fixtureId"))){
            liveBlogUrl = "https://www.liveblog.example/matches/CA:" + fixtureId + "/live-blog";
        }
        webView = (WebView)rootView.findViewById(R.id.web_live_blog);
        swipeRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh);
        errorTitleView = (TextView)rootView.findViewById(R.id.textview_network_error_title);
        errorMessageView = (TextView)rootView.findViewById(R.id.textview_network_error_message);


        webView.getSettings().setJavaScriptEnabled(true);
        // The initial scale, overview mode and wide viewport below together make the page fit the
        // screen width, while user zooming is turned off.
        webView.setInitialScale(1);

        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // This client switches between the loading, content and error views. The chrome client is
        // a plain default.
        webView.setWebViewClient(new LiveBlogWebClient());
        webView.setWebChromeClient(new WebChromeClient());
        AppUtils.enableDomStorage(webView.getSettings());
        if(!TextUtils.isEmpty(liveBlogUrl)) {
            webView.loadUrl(liveBlogUrl);
            // The refresh listener is attached only when a URL exists, so a blank fixture id
            // leaves pull-to-refresh without a reload action.
            swipeRefresh.setOnRefreshListener(() -> reloadPage());
        }

        return rootView;
    }

    /**
     * Reloading through loadUrl fires onPageStarted again, which clears the failure flag and shows
     * the spinner.
     */
    private void reloadPage() {
        webView.loadUrl(liveBlogUrl);
    }

    /**
     * All content comes from the WebView, so the list-data hook has nothing to fetch.
     */
    @Override
    public void loadData(Context context) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The callbacks arrive as page started, possibly an error, then page finished. pageFailed
     * carries an error over to onPageFinished, so a failed load stays on the error view instead of
     * switching back to the WebView.
     */
    private class LiveBlogWebClient extends WebViewClient {
        private boolean pageFailed;

        private void showContent() {
            webView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
            errorTitleView.setVisibility(View.GONE);
            errorMessageView.setVisibility(View.GONE);
        }

        private void showError() {
            webView.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            errorTitleView.setVisibility(View.VISIBLE);
            errorMessageView.setVisibility(View.VISIBLE);
        }

        /**
         * The WebView is hidden while a page loads, leaving the refresh spinner as the only
         * visible state.
         */
        private void showLoading() {
            webView.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(true);
            errorTitleView.setVisibility(View.GONE);
            errorMessageView.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // onPageFinished still fires after an error, and this flag stops it from replacing the
            // error view with the page.
            pageFailed = true;
            showError();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new load starts clean; without this reset, one failure would keep every later
            // successful load hidden.
            pageFailed = false;
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!pageFailed) {
                showContent();
            }
        }
    }
}

/*
 * Shows a seat-upgrade web page inside the matchday screen. The page title and URL come from the
 * fragment arguments. Links the page opens go through UrlLoadingClient, which chooses by URL. URLs
 * on the config's browser-link list go to AppUtils.openUrl, other valid URLs load in the same
 * WebView, and any other non-empty string is tried as an intent URI.
 */
package app.obsalor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SeatUpgradeFragment extends MatchdayBaseFragment {
    private static final String TAG = SeatUpgradeFragment.class.getName();
    List<String> allowedUrls = new ArrayList<>();
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(View rootView) {
        if (CricketApp.getAppConfig() != null) {
            // The exact-match list comes from the app config's fan-activation browser links. When
            // there is no config the list stays empty, so no URL is handed to AppUtils.openUrl.
            allowedUrls = CricketApp.getAppConfig().getFanActBrowserLinks();
        }

            String title = "";
            String url = "";
            // Missing arguments or keys leave both values empty; the toolbar then gets an empty
            // title and loadUrl gets "".
            Bundle args = getArguments();
            if (args != null) {
                title = args.getString("key_title", "");
                url = args.getString("key_url", "");
            }

            showTitle(title);

            webView = rootView.findViewById(R.id.md_seatupgradelayout);

            webView.setWebViewClient(new UrlLoadingClient(null));

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            AppUtils.enableDomStorage(webView.getSettings());

            webView.loadUrl(url);
            // Records the page visit with the same path used for both tracking arguments.
            getNavigator().trackPage(getActivity(),"/matchday/seatupgrade","/matchday/seatupgrade");
    }
    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_seat_upgrade, null);
        setupWebView(rootView);
        return rootView;

    }
    public class UrlLoadingClient extends WebViewClient {


        /**
         * Always returns true, so the WebView never loads a link on its own; each case below
         * decides what happens, and an empty URL does nothing.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matching is exact string equality against the list, so a URL that differs in any
            // character falls through to the branches below.
            if (allowedUrls.contains(url)) {
                AppUtils.openUrl(view.getContext(), url, false);
            } else if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
                view.loadUrl(url);
            } else if (!TextUtils.isEmpty(url)) {
                try {
                    Context ctx = view.getContext();
                    // Non-web links, such as intent: scheme URIs, are parsed into an Intent. The
                    // BROWSABLE category is added and the explicit component and selector are
                    // cleared, so only activities that accept browsable links can match.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        view.stopLoading();
                        Intent chooser = Intent.createChooser(intent, "Open with");

                        // The chooser is started only when some activity resolves the intent, so
                        // an unhandled link does nothing instead of failing.
                        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
                            ctx.startActivity(chooser);
                        }
                    }
                } catch (Exception ignore) {
                    // Any failure while parsing or starting is caught and only the URL is recorded
                    // through AppUtils.trackScreen.
                    AppUtils.trackScreen("Url handled:" + url);
                }
            }
            return true;
        }

        // The progress bar is not used.
        public UrlLoadingClient(ProgressBar progressBar) {
        }
    }
}

/*
 * Pages through articles from a NewsLoader in ViewPager2, with one web-view fragment per article.
 * Each fragment builds its request URL from its arguments and loads it with page-view tracking. It
 * also intercepts navigation: invalid or off-site links go to an external app chooser, and match,
 * scorecard and video links open native screens. Full-screen web video goes into a container and
 * listener held in static fields; the adapter constructor sets them and the chrome client reads
 * them. A static per-position map collects the screen-view bundles that page JavaScript reports.
 */
package app.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import au.com.belnebex.R;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.UrlBuilder;

import app.core.AnalyticsTracker2;
import app.core.AnalyticsTracker;
import app.core.FirebaseEventTracker;
import app.core.WebAnalyticsInterface;
import app.feed.NewsLoader;
import app.prefs.AppPreferences;
import app.viewmodel.VideoViewModel;
import app.viewmodel.ViewModelFactory2;

import com.google.firebase.analytics.FirebaseAnalytics;

import tracing.Analytics2;
import applink.AppLinkParser;
import tracking.PageViewTracker;

public class NewsArticlePagerAdapter extends FragmentStateAdapter {

    @SuppressLint("ValidFragment")
    public static class NewsArticleFragment extends Fragment {

        private WebView webView;
        private RelativeLayout container;
        private String tag = NewsArticleFragment.class.getName();
        /**
         * This is the adapter position from the arguments. It keys this page's entry in the shared
         * savedStates map.
         */
        private int newsIndex;
        private boolean hasWrap;
        private String url;
        private String title;
        private VideoViewModel viewModel;
        private ProgressBar progressBar;
        /**
         * Read from the arguments and appended to the request URL as preload=true or
         * preload=false.
         */
        private boolean preload = false;

        public NewsArticleFragment() {
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The web view is destroyed only when the fragment itself is destroyed; visibility
            // changes in between only pause and resume it.
            releaseWebView();
        }

        @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
        public void setupWebView() {
            // The chrome client keeps the web view so it can hide it while a full-screen custom
            // view is shown and show it again afterwards.
            FullscreenChromeClient chromeClient = new FullscreenChromeClient(webView);
            webView.setWebChromeClient(chromeClient);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    AnalyticsTracker.logScreenView(getContext(), "webArticle", url);
                    // Empty, malformed or off-site URLs are never loaded in this web view, and
                    // true is returned for them whether or not an external app opens.
                    if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url) || !isSiteHost(Uri.parse(url).getHost())) {
                        if (!TextUtils.isEmpty(url)) {
                            try {
                                Context context = view.getContext();
                                // The URL is parsed as an intent URI. Clearing the explicit
                                // component and selector and adding the BROWSABLE category leaves
                                // only activities that declare they handle browsable links.
                                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                if (intent != null) {
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    intent.setComponent(null);
                                    intent.setSelector(null);
                                    view.stopLoading();

                                    Intent chooser = Intent.createChooser(intent, "Open with");
                                    // The chooser starts only when some activity resolves the
                                    // intent. Otherwise nothing opens, and loading has already
                                    // been stopped.
                                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                                        context.startActivity(chooser);
                                    }
                                }
                            }catch (Exception e){
                                // A parse or launch failure is only recorded as a screen-tracking
                                // entry; the link still counts as handled.
                                AppUtils.trackScreen("Url handled:"+url);
                            }
                        }
                        return true;
                    }


                    // On-site links are routed by the link type from AppLinkParser. Types 5, 9 and
                    // 3 get native handling, and any other type loads in place.
                    int urlType = AppLinkParser.Companion.parseLinkType(url);
                    // match link
                    if (urlType == 5) {
                        int matchId = AppLinkParser.Companion.parseFixtureId(url);
                        // A parsed fixture id of 0 is treated as no match, and the URL loads in
                        // the web view instead.
                        if (matchId != 0) {
                            MatchDetailActivity.builder().setCompetitionId("")
                                    .setFixtureId("").setMatchUrl(url)
                                    .setMatchId(String.valueOf(AppLinkParser.Companion.parseFixtureId(url)))
                                    .setFromMatches(true)
                                    .setMatchName("").setMatchTheme(false)
                                    .start(getActivity());
                        } else {
                            loadUrlWithTracking(url, view);
                        }
                    // match link opened on the scorecard
                    }  else if (urlType == 9) {
                        int matchId = AppLinkParser.Companion.parseFixtureId(url);
                        if (matchId != 0) {
                            // This matches the match-link branch but sets setForScoreCard(true),
                            // so the match opens on its scorecard.
                            MatchDetailActivity.builder().setCompetitionId("")
                                    .setFixtureId("").setMatchUrl(url)
                                    .setMatchId(String.valueOf(AppLinkParser.Companion.parseFixtureId(url)))
                                    .setForScoreCard(true)
                                    .setFromMatches(true)
                                    .setMatchName("").setMatchTheme(false)
                                    .start(getActivity());
                        } else {
                            loadUrlWithTracking(url, view);
                        }

                    // video link
                    } else if (urlType == 3) {
                        final AppLinkParser.AppLinkData linkData = AppLinkParser.Companion.parseAppLink(url);
                        // Without a tag there is nothing to look up, so the URL loads in place.
                        if (!TextUtils.isEmpty(linkData.getTag())) {
                            setLoading(true);

                            viewModel.loadVideosForTag(linkData.getTag());
                            // The view model is shared across the activity, so old observers are
                            // dropped before new ones are added. Otherwise each earlier video tap
                            // would keep a callback that launches a player again.
                            viewModel.getVideos().removeObservers(getViewLifecycleOwner());
                            viewModel.getLoadingState().removeObservers(getViewLifecycleOwner());
                            viewModel.getVideos().observe(getViewLifecycleOwner(), videoControl -> launchVideo(linkData, videoControl));
                            // loadAfterCheck ignores the loading value. Any emission hides the
                            // progress bar and also loads the link URL in this web view, alongside
                            // the player launch.
                            viewModel.getLoadingState().observe(getViewLifecycleOwner(), loading -> loadAfterCheck(url, view, loading));
                        } else {
                            loadUrlWithTracking(url, view);
                        }
                    } else {
                        loadUrlWithTracking(url, view);
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // This ends the trace started in onCreateView. It runs on every page finish,
                    // including later in-page navigations.
                    Analytics2.INSTANCE.stopTrace();
                }

                @Override
                public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                    // Credentials are given only to the site's own host or its subdomains; a
                    // request from any other host is cancelled.
                    if (isSiteHost(host)) {
                        handler.proceed("HTTP_AUTH_USERNAME", "HTTP_AUTH_PASSWORD");
                    } else {
                        handler.cancel();
                    }
                }
            });
            // The page's analytics bridge: the page's view event is kept for its index, and the
            // reader logs it when the page is the current one.
            webView.addJavascriptInterface(new WebAnalyticsInterface(getContext()) {
                @JavascriptInterface
                @Override
                public void logEvent(String name, String jsonParams) {
                    // Events other than the screen-view event go straight to the base interface.
                    if (!"wv_viewed_screen".equals(name)) {
                        super.logEvent(name, jsonParams);
                        return;
                    }
                    Bundle params = toBundle(jsonParams);
                    // JavaScript interface calls arrive off the main thread, so the bundle is
                    // stored on the main thread. The null check covers the map having been cleared
                    // by clearSavedStates.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (savedStates != null) savedStates.put(newsIndex, params);
                    });
                }
            }, "AnalyticsWebInterface");
            // This is reached only from onCreateView, after url has been built from the arguments.
            loadUrlWithTracking(url, webView);
            webView.setContentDescription(title);
        }

        public void setLoading(boolean loading) {
            if (progressBar != null) {
                if (loading) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }

        private void launchVideo(AppLinkParser.AppLinkData linkData, VideoViewModel.VideoControl videoControl) {
            // The observer can fire after the fragment has left its activity; in that case the
            // launch is skipped and the progress bar stays as it was.
            if (getActivity() != null) {
                setLoading(false);
                new VideoPlayerActivityPhone.VideoPlayerIntentBuilder()
                        .fromVideo(videoControl.getVideoController())
                        .setPlayListData(videoControl.getVideoListJson())
                        .setPlayerId(linkData.getPlayerId())
                        .setFixtureId("")
                        .start(getActivity());
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.page_news_article, container, false);
            webView = (WebView) view.findViewById(R.id.web_article);
            // The view model is scoped to the activity, so every article page shares one
            // VideoViewModel and its LiveData.
            viewModel = ViewModelProviders.of(getActivity(), new ViewModelFactory2()).get(VideoViewModel.class);

            progressBar = (ProgressBar)view.findViewById(R.id.progress_indicator);
            Analytics2.INSTANCE.startTrace("news_webview_load");

            AppUtils.enableDomStorage(webView.getSettings());

            Bundle bundle = getArguments();
            if (bundle != null) {


                title = bundle.getString("news_title");
                hasWrap = bundle.getBoolean("has_wrap", false);
                preload = bundle.getBoolean("ispreload", false);
                url = bundle.getString("news_url", "");
                StringBuilder sb = new StringBuilder();
                sb.append(AppUtils.addWebViewMode(url));
                // Extra parameters are added only when addWebViewMode returned non-empty text. The
                // screen name is /news/article, or /news/match-report when has_wrap is true.
                if (sb.length() > 0) {
                    Log.d("logEvent", "News Article Title "+title);
                    Log.d("logEvent", "News Article preload "+preload);
                    sb.append("&app_id=");
                    sb.append("au.com.belnebex");
                    sb.append("&preload="+ preload);
                    sb.append("&screen_name=");
                    sb.append("/news");
                    sb.append(hasWrap ? "/match-report" : "/article");

                }

                // url now holds the built request URL. loadUrlWithTracking later passes it through
                // addWebViewMode a second time before loading.
                url = sb.toString();
                AppUtils.trackScreen("Request url:"+url);

                newsIndex = bundle.getInt("news_index");

                // setupWebView needs url and title, so it runs only when arguments exist; without
                // them the web view gets no clients and no URL.
                setupWebView();
            }
            AnalyticsTracker.logScreenView(getContext(), "webArticle", url);
            this.container = (RelativeLayout) view;
            return view;
        }

        public void loadUrlWithTracking(String url, WebView webView) {
            String finalUrl = AppUtils.addWebViewMode(url);
            // Only URLs under the site's news path are reported to the page-view trackers. The
            // check uses finalUrl, but the trackers receive the original url.
            if (finalUrl.startsWith("https://www.belnebex.com.au/news/")) {
                PageViewTracker.getInstance().trackEngagement(url, "");
                AppUtils.trackScreen("ParselyTracker:"+ url);

                PageViewTracker.getInstance().trackPageView(url, "", null, null);
                AnalyticsTracker2.getInstance().trackScreenFlagged(UrlBuilder.newsArticlePath(url), true);
            }
            webView.loadUrl(finalUrl);
        }

        /**
         * This empties the root layout before destroying the web view. It also nulls the field, so
         * later pause and resume calls do nothing.
         */
        public void releaseWebView() {
            if (container != null) {
                container.removeAllViews();
            }
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        }

        public void pauseWebView() {
            if (webView != null) {
                webView.onPause();
                webView.pauseTimers();
            }
        }

        public void resumeWebView() {
            if (webView != null) {
                webView.onResume();
                webView.resumeTimers();
            }
        }

        /**
         * pauseTimers and resumeTimers act on every web view in the process, not only this page's.
         */
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser) {
                resumeWebView();
            } else {
                pauseWebView();
            }
        }

        public void loadAfterCheck(String url, WebView view, Boolean data) {
            setLoading(false);
            loadUrlWithTracking(url, view);
        }

        private static boolean isSiteHost(String host) {
            // Matches the bare domain or any dot-separated subdomain. A host that only ends with
            // the domain text without the preceding dot does not match.
            return host != null && (host.equals("belnebex.com.au") || host.endsWith(".belnebex.com.au"));
        }
    }


    /**
     * Moves a page's full-screen video view into the adapter's shared container and back. A Back
     * key press on the custom view's first child closes full screen.
     */
    private static class FullscreenChromeClient extends WebChromeClient implements View.OnKeyListener {
        private WebView webView;

        public FullscreenChromeClient(WebView webView) {
            this.webView = webView;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            setCustomViewCallback(callback);

            FrameLayout frameLayout = (FrameLayout) view;
            // The custom view is cast to FrameLayout and must have at least one child, because the
            // key listener is attached to that child.
            frameLayout.getChildAt(0).setOnKeyListener(this);

            if (getFullscreenContainer() != null) {
                getFullscreenContainer().addView(view);
            }

            if (getFullscreenListener() != null) {
                getFullscreenListener().showFullscreen();
            }
            webView.setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (getFullscreenContainer() != null) {
                getFullscreenContainer().removeAllViews();
            }

            if (getCustomViewCallback() != null) {
                // This tells the web page that the custom view was dismissed. The stored callback
                // is not cleared afterwards.
                getCustomViewCallback().onCustomViewHidden();
            }

            if (getFullscreenListener() != null) {
                getFullscreenListener().hideFullscreen();
            }
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                onHideCustomView();
                return true;
            }
            return false;
        }

    }

    /**
     * These are static so the chrome clients can reach them without an adapter reference; each new
     * adapter overwrites them.
     */
    private static FullscreenListener fullscreenListener;
    private static FrameLayout fullscreenContainer;
    private static WebChromeClient.CustomViewCallback customViewCallback;


    private static FirebaseAnalytics analytics;
    private final NewsLoader articles;
    /**
     * Holds screen-view bundles keyed by article index, shared by every fragment. It is null after
     * clearSavedStates until a new adapter is built.
     */
    private static SparseArray<Bundle> savedStates;
    private  FirebaseEventTracker helper;
    private Context context;
    private boolean preloaded;

    public NewsArticlePagerAdapter(FragmentManager fm, NewsLoader articles, FullscreenListener listener, FrameLayout container, Context context, Lifecycle lifecycle){
        super(fm,lifecycle);
        this.articles = articles;
        fullscreenListener = listener;
        fullscreenContainer = container;
        preloaded = false;
        // helper is an instance field, so it is always null at this point and a new tracker is
        // always created.
        if(helper == null){
            helper = new FirebaseEventTracker(context);
        }
        this.context = context;
        analytics = FirebaseAnalytics.getInstance(context);

        // Both stored web-view name and value preferences are reset each time an adapter is
        // constructed.
        AppPreferences.getInstance(context).setGtmWebviewName(null);
        AppPreferences.getInstance(context).setGtmWebviewValue(null);
        savedStates = new SparseArray<>();
    }

    /**
     * Method to create articles fragment; only the first created fragment is not marked as preload
     *
     * @param position
     * @return
     */
    private NewsArticleFragment createArticleFragment(int position) {
        NewsArticleFragment fragment = new NewsArticleFragment();
        // A position at or past the loaded article count gets a fragment with no arguments, which
        // never sets up its web view.
        if (articles.count() > position) {
            NewsArticle article = articles.getArticle(position);
            Bundle args = new Bundle();
            args.putString("news_title", article.title);
            args.putString("news_url", article.url);
            args.putInt("news_index", position);
            args.putBoolean("has_wrap", article.isMatchWrap);
            // preloaded is false only until the first fragment with arguments is built, whatever
            // its position. For example, opening at position 3 and then swiping to 2 gives
            // position 3 preload=false and position 2 preload=true.
            args.putBoolean("ispreload", preloaded);
            fragment.setArguments(args);
            preloaded = true;
        }
        return fragment;
    }

    public void clearSavedStates() {
        if (savedStates != null) savedStates.clear();
        // After this, logEvent stores nothing and getSavedState returns null.
        savedStates = null;
    }

    public Bundle getSavedState(int position) {
        return savedStates != null ? savedStates.get(position) : null;
    }


    static WebChromeClient.CustomViewCallback getCustomViewCallback() {
        return customViewCallback;
    }

    static FrameLayout getFullscreenContainer() {
        return fullscreenContainer;
    }

    static FullscreenListener getFullscreenListener() {
        return fullscreenListener;
    }

    static void setCustomViewCallback(WebChromeClient.CustomViewCallback callback) {
        customViewCallback = callback;
    }

    @Override
    public int getItemCount() {
        return articles.count();
    }

    @Override
    public NewsArticleFragment createFragment(int position) {
        return createArticleFragment(position);
    }

    public interface FullscreenListener {
        public void showFullscreen();
        public void hideFullscreen();
    }

}

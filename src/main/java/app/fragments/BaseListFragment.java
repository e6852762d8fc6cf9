/*
 * Base for list screens that wraps a subclass's content view in a shared layout holding a loading
 * overlay, an empty/error panel, a sponsor bar, a cast bar and a set of alert banners.
 * onCreateView inflates that layout, asks the subclass for its content through
 * onCreateContentView, then builds the banner controllers. onResume calls loadData and, after
 * setReceiverRegistered(true), registers a receiver that routes push alerts to the matching
 * banner; onPause unregisters it. Loaders started through attachPresenter report failures to
 * onError. The scroll position is kept in a Bundle across pauses and saved instance state.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.core.AnalyticsTracker2;
import app.core.PushNotificationReceiver;
import app.log.Logger;
import loader.ApiLoader;
import errors.ErrorCallback;
import loader.ErrorListener;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.SponsorItem;
import au.com.belnebex.ui.view.SponsorView;
import au.com.belnebex.util.MatchAlertPresenter;
import au.com.belnebex.util.MarketingAlertPresenter;
import au.com.belnebex.util.HighlightNotification;
import au.com.belnebex.util.NotificationController;
import au.com.belnebex.util.RefreshTimer;
import au.com.belnebex.util.QueuedNotification;
import au.com.belnebex.util.ListenLiveNotification;
import au.com.belnebex.util.ViewDrawerNotification;
import au.com.belnebex.util.ViewersVerdictController;
import au.com.belnebex.util.WatchLiveNotification;

public abstract class BaseListFragment extends BaseFragment implements
        ErrorListener, RefreshTimer.OnRefreshListener {

    private static final String TAG = BaseListFragment.class.getSimpleName();


    /**
     * Built with a 30000 ms (30 s) interval and this fragment as its OnRefreshListener;
     * setAutoRefresh starts and cancels it, and setRefreshInterval can change the period.
     */
    private final RefreshTimer refreshTimer = new RefreshTimer(30000, this);
    private LinearLayout castControllerLayout;
    private View castMargin;
    protected SponsorView sponsorView;
    private boolean sponsorVisible;
    private QueuedNotification errorBanner;
    private ViewersVerdictController notificationBanner;
    private MatchAlertPresenter matchAlertBanner;
    private NotificationController newsAlertBanner;
    private HighlightNotification highlightAlertBanner;
    private WatchLiveNotification liveStreamAlertBanner;
    private ListenLiveNotification liveRadioAlertBanner;
    private ViewDrawerNotification liveDrawerAlertBanner;

    private MarketingAlertPresenter marketingAlertBanner;
    private ViewGroup itemContainer;
    private LinearLayout emptyContainer;
    private TextView titleText;
    private TextView subtitleText;
    private ViewFinder viewFinder;
    private BroadcastReceiver alertReceiver;



    /**
     * Holds the list's first visible index under "index" and that row's top offset in pixels under
     * "start"; null means there is no position to restore.
     */
    private Bundle positionBundle;
    /**
     * Read in both onResume and onPause, so set it before the fragment resumes and leave it
     * unchanged until it pauses, or the register and unregister calls no longer pair.
     */
    private boolean receiverRegistered = false;
    private boolean loading = false;




    /**
     * If the first visible row is partly scrolled off the top, records the next row instead, so a
     * restore lands on a fully visible row. Example: first visible position 5, child 0 at top -20
     * and child 1 at top 80 give index 6, start 80. With no children the offset stays 0. Reuses
     * the given Bundle, or makes one if it is null.
     */
    private Bundle saveScrollPosition(AdapterView<ListAdapter> pagedListView, Bundle bundle) {
        int currentPosition = pagedListView.getFirstVisiblePosition();
        int startOffset = 0;
        View v = pagedListView.getChildAt(startOffset);
        if (v != null) {
            startOffset = v.getTop();
        }
        if (startOffset < 0 && pagedListView.getChildAt(1) != null) {
            currentPosition ++;
            startOffset = pagedListView.getChildAt(1).getTop();
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("index", currentPosition);
        bundle.putInt("start", startOffset);
        return bundle;
    }




    /**
     * Works only after onCreateView has found all four views; before that it does nothing.
     */
    public void showContent() {
        if(itemContainer != null && emptyContainer != null && subtitleText != null && titleText != null) {
            emptyContainer.setVisibility(View.GONE);
            itemContainer.setVisibility(View.VISIBLE);
        }
    }






    /**
     * Applies only to a ListView; other adapter views are left as they are, and nothing happens
     * when no position was saved.
     */
    protected void restoreScrollPosition(AdapterView<ListAdapter> pagedListView) {
        if (positionBundle != null) {
            int firstVisiblePosition = positionBundle.getInt("index");

            int firstVisiblePositionOffset = positionBundle.getInt("start");

            if (pagedListView instanceof ListView) {
                ((ListView) pagedListView).setSelectionFromTop(firstVisiblePosition,  firstVisiblePositionOffset);
            }
        }
    }

    /**
     * Does nothing before onCreateView; a null item or one with no image hides the bar.
     */
    public void setSponsor(SponsorItem value) {
        if(sponsorView == null) {
            return;
        }
        if(value == null || TextUtils.isEmpty(value.sponsorsImage)) {
            sponsorVisible = false;
            sponsorView.setVisibility(View.GONE);
        } else {
            sponsorVisible = true;
            sponsorView.setVisibility(View.VISIBLE);
            sponsorView.setup(value);
        }
    }

    protected boolean isLoading() {
        return loading;
    }

    /**
     * Repeated calls with the same mode return early. The progress overlay shows while loading and
     * hides otherwise; it consumes touches, so content beneath it can't be tapped during a load.
     */
    protected void setLoading(boolean mode){
        if(this.loading == mode) {
            return;
        }
        this.loading = mode;
        if(viewFinder != null) {
            viewFinder.gone(loading==false);
        }
    }

    protected void setAutoRefresh(boolean enabled) {
        if (enabled) {
           this.refreshTimer.start();
        }
        else {
            refreshTimer.cancel();
        }
    }


    /**
     * Non-positive values and the current interval are ignored.
     */
    protected void setRefreshInterval(int milliseconds) {
        if (milliseconds > 0 && refreshTimer.getIntervalMillis() != milliseconds) {
            refreshTimer.setIntervalMillis(milliseconds);
        }
    }

    protected void clearPosition() {
        positionBundle = null;
    }

    protected void savePosition(AdapterView<ListAdapter> listView) {
        positionBundle = saveScrollPosition(listView, positionBundle);
    }

    public void setReceiverRegistered(boolean receiverRegistered) {
        this.receiverRegistered = receiverRegistered;
    }

    /**
     * Routes the loader's errors to onError, which shows the error banner, and starts its request
     * tagged with this fragment, so onStop cancels it. Returns the same loader so the call can
     * wrap a constructor.
     */
    protected <T extends ApiLoader<?>> T attachPresenter(T presenter) {
        presenter.setErrorListener(this);
        presenter.load(this);
        return presenter;
    }

    public void setSponsorVisible(boolean value) {
        sponsorVisible = value;
        if (sponsorView != null && !value) {
            sponsorView.setVisibility(View.GONE);
        }
    }

    /**
     * Before onCreateView the colours are resolved but not applied; the subtitle colour is never
     * changed here.
     */
    public void setThemeDark(boolean dark) {
        int textColor = getResources().getColor(dark ? R.color.white : R.color.color_charcoal_black);
        int backgroundColor = getResources().getColor(dark ? R.color.black : R.color.white);

        if(emptyContainer != null && titleText != null) {
            emptyContainer.setBackgroundColor(backgroundColor);
            titleText.setTextColor(textColor);
        }

    }

    /**
     * castMargin is toggled with the cast bar, so the layout leaves room for it only while the bar
     * shows.
     */
    public void setCastVisible(boolean visible) {
        if(castControllerLayout != null ) {
            if (visible) {
                castControllerLayout.setVisibility(View.VISIBLE);
                castMargin.setVisibility(View.VISIBLE);
            } else {
                castControllerLayout.setVisibility(View.GONE);
                castMargin.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Logs the no-data screen to analytics each time the panel is shown.
     */
    public void showNoData() {
        if(itemContainer != null && emptyContainer != null && subtitleText != null && titleText != null) {
            AnalyticsTracker2.getInstance().trackScreen("app/no-data");
            emptyContainer.setVisibility(View.VISIBLE);
            itemContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses showNoData to swap in the empty panel, then replaces its title and subtitle with the
     * error text.
     */
    public void showErrorMessage(String title, String reason) {
        if(itemContainer != null && emptyContainer != null && subtitleText != null && titleText != null) {
            showNoData();
            titleText.setText(title);
            subtitleText.setText(reason);
        }
    }

    /**
     * Called from onCreateView; the returned view fills the root layout beneath the overlays. The
     * banner controllers don't exist yet when it runs.
     */
    protected abstract View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState);

    /**
     * Called on every resume and on each auto-refresh tick; implementations decide whether a fresh
     * request is needed.
     */
    public abstract void loadData(Context context);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            // Restores the position that onSaveInstanceState stored under the same key.
            positionBundle = savedInstanceState.getBundle("position bundle");
        }

        // Checks the extras in a fixed order and handles only the first alert type it finds, so an
        // intent carrying several is routed once.
        alertReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("Alert_Match_Bundle_ID")) {
                    Bundle bundle = intent.getBundleExtra("Alert_Match_Bundle_ID");
                    onMatchAlert(bundle);
                } else if (intent.hasExtra("Alert_News_Bundle_ID")) {
                    Bundle bundle = intent.getBundleExtra("Alert_News_Bundle_ID");
                    onNewsAlert(bundle);
                } else if (intent.hasExtra("Alert_Video_Highlight_Bundle_ID")) {
                    Bundle bundle = intent.getBundleExtra("Alert_Video_Highlight_Bundle_ID");
                    onHighlightAlert(bundle);
                } else if (intent.hasExtra("Alert_Video_Target_Marketing_Bundle_ID")) {
                    Bundle bundle = intent.getBundleExtra("Alert_Video_Target_Marketing_Bundle_ID");
                    onMarketingAlert(bundle);
                } else if (intent.hasExtra("Alert_Verdict_Bundle_ID")) {
                    Bundle bundle = intent.getBundleExtra("Alert_Verdict_Bundle_ID");
                    onVerdictAlert(bundle);
                } else if (intent.hasExtra("Alert_Live_Stream_Bundle_ID")) {
                    Bundle bundle = intent.getBundleExtra("Alert_Live_Stream_Bundle_ID");
                    onLiveStreamAlert(bundle);
                } else if (intent.hasExtra("Alert_Live_Radio_Bundle_ID")) {
                    Bundle bundle = intent.getBundleExtra("Alert_Live_Radio_Bundle_ID");
                    onLiveRadioAlert(bundle);
                } else if (intent.hasExtra("Alert_Live_Drawer_Bundle_ID")) {
                    Bundle bundle = intent.getBundleExtra("Alert_Live_Drawer_Bundle_ID");
                    onLiveDrawerAlert(bundle);
                }
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_base_data, null);
        // Selects the progress overlay that setLoading shows and hides.
        viewFinder =  new ViewFinder(rootLayout).select(R.id.layout_progress);

        // touch sink
        viewFinder.getView().setOnTouchListener(BaseListFragment::consumeTouch);
        itemContainer = rootLayout.findViewById(R.id.item_container);
        emptyContainer = rootLayout.findViewById(R.id.item_empty_view);
        titleText = rootLayout.findViewById(R.id.txt_title_base);
        subtitleText = rootLayout.findViewById(R.id.txt_subtitle);
        castControllerLayout = rootLayout.findViewById(R.id.rl_cast_controller);
        castMargin = rootLayout.findViewById(R.id.cast_margin);
        sponsorView = rootLayout.findViewById(R.id.item_sponsor_bottom_bar);
        View contents = this.onCreateContentView(inflater, savedInstanceState);
        // Index 0 places the content first among the root's children, so the layout's overlays and
        // banners draw above it.
        rootLayout.addView(contents, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Runs after the content is attached, so an override can rely on it being in the view
        // tree.
        this.onContentReady();

        ViewFinder viewFinder1 = new ViewFinder(rootLayout);
        View errorView = viewFinder1.select(R.id.layout_error).getView();
        View viewersVerdictNotification = viewFinder1.select(R.id.layout_notification).getView();
        View matchAlertNotification = viewFinder1.select(R.id.layout_notification_match).getView();
        View newsAlertNotification = viewFinder1.select(R.id.layout_notification_news).getView();
        View matchHighlightNotification = viewFinder1.select(R.id.layout_notification_highlight).getView();
        View marketingAlertNotification = viewFinder1.select(R.id.layout_notification_marketing).getView();
        viewFinder1.select(R.id.layout_notification_subscription).getView();
        View watchLiveAlertNotification = viewFinder1.select(R.id.layout_notification_live_stream).getView();
        View listenLiveAlertNotification = viewFinder1.select(R.id.layout_notification_live_radio).getView();
        View viewersDrawerAlertNotification = viewFinder1.select(R.id.layout_notification_live_drawer).getView();


        // Built only after the subclass content exists; onError and the alert handlers use these
        // controllers, so they must not fire before onCreateView returns.
        errorBanner = new QueuedNotification(errorView);
        notificationBanner = new ViewersVerdictController(viewersVerdictNotification, getActivity());
        matchAlertBanner = new MatchAlertPresenter(matchAlertNotification, getActivity());
        newsAlertBanner = new NotificationController(newsAlertNotification, getActivity());
        highlightAlertBanner = new HighlightNotification(matchHighlightNotification, getActivity());
        marketingAlertBanner = new MarketingAlertPresenter(marketingAlertNotification, getActivity());
        liveStreamAlertBanner = new WatchLiveNotification(watchLiveAlertNotification, getActivity());
        liveRadioAlertBanner = new ListenLiveNotification(listenLiveAlertNotification, getActivity());
        liveDrawerAlertBanner = new ViewDrawerNotification(viewersDrawerAlertNotification, getActivity());
        return rootLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(receiverRegistered) {
            // Unregisters only when onResume registered, both keyed on the same flag.
            getActivity().unregisterReceiver(alertReceiver);
        }
    }

    @Override
    public void onRefresh() {
        // The timer can fire after the fragment has left its activity; with no activity the tick
        // is skipped.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            loadData(activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume calls loadData, including a return from another screen.
        loadData(getActivity());
        if(receiverRegistered) {
            PushNotificationReceiver.registerNotificationReceiver(getActivity(), alertReceiver);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored even when null, in which case onCreate restores null.
        outState.putBundle("position bundle", positionBundle);
    }

    @Override
    public void onStop() {
        // Auto-refresh is cancelled before super.onStop so no tick reloads a stopped fragment.
        this.setAutoRefresh(false);
        CricketApp.getRequestQueue().cancelAll(this);
        super.onStop();
    }

    @Override
    public void onError(ErrorCallback error) {
        // Logs the error, reports it to analytics and queues it on the error banner.
        Logger.i(TAG, "view model error: " + error.getCode() + " " + error.getMessage());
        AnalyticsTracker2.getInstance().trackConnectionError(error);
        errorBanner.enqueue(error);

    }

    /**
     * Returns true so every touch on the progress overlay is consumed.
     */
    private static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }


    /**
     * Each alert handler forwards the broadcast bundle to the banner controller for that alert
     * type.
     */
    public void onLiveDrawerAlert(Bundle bundle) {
        liveDrawerAlertBanner.showAlert(bundle);
    }
    public void onLiveRadioAlert(Bundle bundle) {
        liveRadioAlertBanner.showAlert(bundle);
    }

    public void onLiveStreamAlert(Bundle bundle) {
        liveStreamAlertBanner.showAlert(bundle);
    }

    // Alert Events
        public void onMatchAlert(Bundle bundle) {
            matchAlertBanner.show(bundle);
        }

        public void onNewsAlert(Bundle bundle) {
            newsAlertBanner.show(bundle);
        }

        public void onMarketingAlert(Bundle bundle) {
            marketingAlertBanner.show(bundle);
        }

        public void onHighlightAlert(Bundle bundle) {
            highlightAlertBanner.showAlert(bundle);
        }

        public void onVerdictAlert(Bundle bundle) {
            notificationBanner.show(bundle);
        }

    }

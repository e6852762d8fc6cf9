package com.elviza.android.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * The public-facing NativeAd class
 * <p>
 * You can optionally add this class to your app in the Layout resource file. When a template is set there,
 * the class loads Native content when created.
 * <p>
 * or you can manually create and load a NativeAd like this...
 * <code>
 * NativeAd na = new NativeAd(this);
 * na.loadAd(new AdRequest(this), null);
 * </code>
 * <p>
 * Then set a {@link NativeAdListener} to receive content.
 */
public class NativeAd extends FrameLayout implements ViewTreeObserver.OnScrollChangedListener {

    private static final String TAG = "NativeAd";

    // Small native template
    @SuppressWarnings("WeakerAccess")
    public static final int TEMPLATE_SMALL = 0;
    // Medium native template
    @SuppressWarnings("WeakerAccess")
    public static final int TEMPLATE_MEDIUM = 1;
    /**
     * A view counts as visible only when strictly more than 50% of it is displayed inside its
     * parent.
     */
    private static final int MIN_VISIBLE_PERCENT = 50;

    // The NativeAdListener set by the app
    private NativeAdListener listener;
    private CountDownTimer refreshTimer;
    int template = TEMPLATE_SMALL;
    private boolean refreshDisabled;
    private boolean pausedByFocus;

    /**
     * placement name
     */
    String placement;

    private Integer customTemplateResourceId;

    private InternalNativeAd internalAd;
    AdRequest adRequest;
    private OnPaidEventListener paidEventListener;
    private boolean refreshInProgress;
    private long lastRefreshTime;
    private boolean refreshPending;
    private InternalNativeAd pendingRefreshAd;

    /**
     * Listener for the initial load. It places the delivered view in this frame, forwards the
     * event to the app's listener, and starts the refresh countdown.
     */
    private final NativeAdListener internalListener = new NativeAdListener() {
        @Override
        public void onNativeAdClicked(String adName) {
            if (listener != null) {
                listener.onNativeAdClicked(adName);
            }
        }

        @Override
        public void onNativeAdFailed(String adName, int errorCode) {
            if (listener != null) {
                listener.onNativeAdFailed(adName, errorCode);
            }
        }

        @Override
        public void onNativeAdLoaded(View nativeAdView, String adName) {
            try {
                // The view is detached from any previous parent first, because addView throws when
                // a child already has a parent.
                if (nativeAdView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                }
            } catch (Throwable e) {
                ChocolateLogger.e(TAG, "onNativeAdLoaded 1: ", e);
            }

            try {
                removeAllViews();
                addView(nativeAdView);
            } catch (Throwable e) {
                ChocolateLogger.e(TAG, "onNativeAdLoaded.  failed to add view: ", e);
            }

            if (listener != null) {
                listener.onNativeAdLoaded(NativeAd.this, adName);
            }
            // 0 restarts a full refresh period counted from now.
            startRefreshTimer(0);
            ChocolateLogger.i(TAG, "onNativeAdLoaded. start refresh timer: " + getAdRefreshSeconds() + " " + NativeAd.this.getWinningPartnerName() + " nativeAdView: " + nativeAdView + " nativeAdView.isAttached: " + nativeAdView.isAttachedToWindow());
        }
    };

    /**
     * Constructor
     *
     * @param context Context
     */
    public NativeAd(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context - context
     * @param attrs   - AttributeSet
     */
    public NativeAd(Context context, AttributeSet attrs) {
        super(context, attrs);

        boolean shouldLoadAd = false;

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NativeAd, 0, 0);
        try {
            placement = a.getString(R.styleable.NativeAd_ElvizaNativeAdPlacement);
            // Defaults to -1 when the attribute is unset. Only template 0 or 1 triggers an
            // automatic load. A failure while reading attributes also triggers one.
            int t = a.getInteger(R.styleable.NativeAd_ElvizaNativeAdTemplate, -1);
            switch (t) {
                case 0:
                    template = TEMPLATE_SMALL;
                    shouldLoadAd = true;
                    break;
                case 1:
                    template = TEMPLATE_MEDIUM;
                    shouldLoadAd = true;
                    break;
                default:
            }
        } catch (Throwable throwable) {
            ChocolateLogger.e(TAG, "NativeAd(Context context, AttributeSet attrs) failed: " + throwable);
            shouldLoadAd = true;
        } finally {
            a.recycle();
        }

        initialize(context, shouldLoadAd);
    }

    /**
     * Refresh runs only for intervals strictly between 10 and 1000 seconds, and only until
     * disableRefresh is called.
     */
    private boolean isRefreshEnabled() {
        if (refreshDisabled) return false;
        return getAdRefreshSeconds() > 10 && getAdRefreshSeconds() < 1000;
    }

    /**
     * Not attached or throwing counts as not visible. Without a View parent, the ad counts as
     * visible.
     */
    private boolean isVisible() {
        try {
            if (!isAttachedToWindow()) {
                ChocolateLogger.i(TAG, "isVisible: not attached to window");
                return false;
            }

            if (getParent() instanceof View) {
                return LVDOAdUtil.getViewDisplayPercentage(this, (View) getParent()) > MIN_VISIBLE_PERCENT;
            }

            return true;
        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "isVisible: " + t);
        }
        return false;
    }

    void disableRefresh() {
        refreshDisabled = true;
    }

    /**
     * internalAd must exist before any load. At construction adRequest is still null, so the
     * automatic load builds a new AdRequest.
     */
    private void initialize(Context context, boolean shouldLoadAd) {
        internalAd = new InternalNativeAd(context, this, internalListener);
        if (shouldLoadAd) {
            loadAd(adRequest == null ? new AdRequest(context) : adRequest, placement);
        }
    }

    /**
     * When off screen, the refresh is deferred: refreshPending lets onScrollChanged run it later.
     * A refresh that is already running makes this call a no-op. The replacement ad loads
     * separately, so the current ad stays on screen until the new one arrives.
     */
    private void refresh() {
        if (!isVisible()) {
            ChocolateLogger.i(TAG, "refresh. not visible. do not refresh.");
            refreshPending = true;
            return;
        }

        if (refreshInProgress) {
            ChocolateLogger.i(TAG, "refresh already in progress...");
            return;
        }

        ChocolateLogger.i(TAG, "refreshing...");

        final InternalNativeAd newAd = new InternalNativeAd(getContext(), this);
        newAd.setOnPaidEventListener(paidEventListener);

        final NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onNativeAdClicked(String adName) {
                if (NativeAd.this.listener != null) {
                    NativeAd.this.listener.onNativeAdClicked(adName);
                }
            }

            @Override
            public void onNativeAdFailed(String adName, int errorCode) {
                // We failed to refresh. However, the previous ad will remain.
                // reset the timer..
                if (pendingRefreshAd != newAd) return;
                refreshInProgress = false;
                // On failure the countdown restarts from now, so the next attempt waits a full
                // period.
                startRefreshTimer(0);
            }

            @Override
            public void onNativeAdLoaded(View nativeAdView, String adName) {
                if (pendingRefreshAd != newAd) {
                    newAd.destroyView();
                    return;
                }
                // Destroy the previous ad...
                if (internalAd != null) {
                    // The previous ad is destroyed only after its replacement has loaded.
                    internalAd.destroyView();
                }

                // save the new one...
                internalAd = newAd;

                // we need to remove nativeView from its parent...
                try {
                    if (nativeAdView.getParent() != null && nativeAdView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                        ChocolateLogger.i(TAG, "refresh. onNativeAdLoaded. parent removed native.");
                    }
                } catch (Throwable throwable) {
                    ChocolateLogger.e(TAG, "refresh. onNativeAdLoaded. nativeAdView [" + nativeAdView + "] attempted to remove parent failed: " + throwable);
                }

                try {
                    // Add the view.
                    removeAllViews();
                    addView(nativeAdView);
                    ChocolateLogger.i(TAG, "refresh. onNativeAdLoaded. added native view to frame");
                } catch (Throwable t) {
                    ChocolateLogger.e(TAG, "refresh. onNativeAdLoaded. exception adding native view.", t);
                }

                refreshInProgress = false;
                startRefreshTimer(0);
                ChocolateLogger.i(TAG, "refreshed: " + NativeAd.this.getWinningPartnerName());
            }
        };

        // The flag is set before loadAd, so a callback that runs inside loadAd can still clear it.
        pendingRefreshAd = newAd;
        refreshInProgress = true;
        newAd.setNativeAdListener(listener);
        newAd.loadAd();
    }

    /**
     * Destroys the current ad view and cancels the refresh timer.
     */
    public void destroyView() {
        try {
            internalAd.destroyView();
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "destroyView", e);
        }

        pendingRefreshAd = null;
        refreshInProgress = false;
        cancelRefreshTimer();
        ChocolateLogger.i(TAG, "destroyView. refresh timer cancelled");
    }

    /**
     * Load the ad with the AdRequest
     *
     * @param adRequest AdRequest
     */
    public void loadAd(AdRequest adRequest) {
        loadAd(adRequest, null);
    }

    /**
     * Loads the ad with the AdRequest for the specified Native 'Placement' identifier
     *
     * @param adRequest AdRequest
     * @param placement String placement
     */
    public void loadAd(AdRequest adRequest, String placement) {
        // Any pending refresh is cancelled. The countdown restarts when the load callback fires.
        // The one-argument overload passes a null placement here.
        cancelRefreshTimer();
        // Save the adrequest and placement
        this.adRequest = adRequest;
        this.placement = placement;
        internalAd.loadAd();
    }

    /**
     * Attaches the scrolling listener for view refresh purposes
     * Also begins and handles the timer that will handle automatic refresh
     */
    @Override
    protected void onAttachedToWindow() {
        ChocolateLogger.i(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        try {
            getViewTreeObserver().addOnScrollChangedListener(this);
        } catch (Throwable t) {
        }
        // Resumes the countdown from the last refresh time instead of restarting the full period.
        startRefreshTimer(lastRefreshTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        ChocolateLogger.i(TAG, "onDetachedFromWindow. refresh timer cancelled");
        super.onDetachedFromWindow();
        try {
            getViewTreeObserver().removeOnScrollChangedListener(this);
        } catch (Throwable t) {
        }
        cancelRefreshTimer();
    }

    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            ChocolateLogger.i(TAG, "cancelRefreshTimer");
            refreshTimer.cancel();
        }
    }

    /**
     * pausedPeriodMS is the time of the last refresh, not a duration. 0 means "refreshed now": the
     * current time is recorded and a full period is scheduled. Example: with a 30 s interval, a
     * last refresh 20 s ago leaves a 10 s timer. If more than 30 s have passed, refresh runs
     * immediately.
     */
    private void startRefreshTimer(final long pausedPeriodMS) {
        if (pausedPeriodMS == 0) {
            lastRefreshTime = System.currentTimeMillis();
        }
        // Only one countdown may be active, so the old one is cancelled before scheduling a new
        // one.
        cancelRefreshTimer();

        if (!isRefreshEnabled()) {
            ChocolateLogger.i(TAG, "startRefreshTimer.  refresh not enabled: " + getAdRefreshSeconds());
            return;
        }

        long past = pausedPeriodMS;
        if (past != 0) past = System.currentTimeMillis() - pausedPeriodMS;
        long refreshTimeMS = (getAdRefreshSeconds() * 1000L) - past;

        if (refreshTimeMS < 0) {
            refresh();
        } else {
            ChocolateLogger.i(TAG, "startRefreshTimer: " + (refreshTimeMS / 1000));
            refreshTimer = new CountDownTimer(refreshTimeMS, 1000) {
                @Override
                public void onTick(long millisTillFinish) {
                    // NOT IMPLEMENTED
                }

                @Override
                public void onFinish() {
                    try {
                        refresh();
                    } catch (Throwable e) {
                        ChocolateLogger.e(TAG, "onFinish.  refresh failed: " + e);
                    }
                }
            }.start();
        }
    }

    private int getAdRefreshSeconds() {
        return internalAd.getAdRefreshSeconds();
    }

    /**
     * Return the current CPM of the native ad
     *
     * @return current CPM
     */
    public float getCpm() {
        return internalAd.getCpm();
    }

    /**
     * Gets the custom template resource id
     *
     * @return customTemplateResourceId
     */
    public Integer getCustomTemplateResourceId() {
        return customTemplateResourceId;
    }

    /**
     * Gets the {@link #TEMPLATE_SMALL} or {@link #TEMPLATE_MEDIUM} template to be used
     *
     * @return template ID
     */
    public int getTemplate() {
        return template;
    }

    /**
     * Gets the name of the winning partner whose ad is currently loaded into this view, if it exists
     *
     * @return winningPartnerName
     */
    public String getWinningPartnerName() {
        return internalAd.getWinningPartnerName();
    }

    /**
     * Check to see if the Ad is loaded into the view and ready to go. If it is, we return true
     *
     * @return true if ready to be shown, false otherwise
     */
    public boolean isReady() {
        return internalAd.isReady();
    }

    /**
     * Sets the custom template resource id
     *
     * @param customTemplateResourceId customTemplateResourceId
     */
    public void setCustomTemplateResourceId(int customTemplateResourceId) {
        this.customTemplateResourceId = customTemplateResourceId;
    }

    /**
     * Method for assigning a NativeAdListener to the object
     *
     * @param listener NativeAdListener
     */
    public void setNativeAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Set the template to use
     *
     * @param template template
     */
    public void setTemplate(int template) {
        this.template = template;
    }

    /**
     * A refresh that was skipped while off screen runs once, as soon as scrolling brings the view
     * back into sight.
     */
    @Override
    public void onScrollChanged() {
        try {
            if (isVisible()) {
                if (refreshPending) {
                    refreshPending = false;
                    refresh();
                }
            }
        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "onScrollChanged: " + t);
        }
    }

    /**
     * Losing focus pauses the countdown. Regaining focus resumes it from lastRefreshTime, but only
     * if the pause came from focus loss.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        ChocolateLogger.i(TAG, "onWindowFocusChanged: " + hasWindowFocus + " isVisible: " + isVisible());
        if (hasWindowFocus) {
            if (pausedByFocus) {
                pausedByFocus = false;
                startRefreshTimer(lastRefreshTime);
            }
        } else {
            pausedByFocus = true;
            cancelRefreshTimer();
        }
    }

    /**
     * Cancels the countdown. lastRefreshTime is kept so onResume can continue the remaining time.
     */
    public void onPause() {
        try {
            internalAd.onPause();
        } catch (Exception e) {
            ChocolateLogger.i(TAG, "onPause", e);
        }
        cancelRefreshTimer();
    }

    public void onResume() {
        try {
            internalAd.onResume();
        } catch (Exception e) {
            ChocolateLogger.i(TAG, "onResume", e);
        }
        startRefreshTimer(lastRefreshTime);
    }

    /**
     * The listener is stored as well, so ads loaded by refresh receive it too.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
        internalAd.setOnPaidEventListener(paidEventListener);
    }
}

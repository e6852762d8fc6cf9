/*
 * A RelativeLayout that wraps a Brightcove ExoPlayer video view with its own playback controls,
 * quality menu, thumbnail, error panel and cast message. setVideo or setVideoWithAccount stores
 * the video id and flags, then viewOrPlay and loadCurrentVideo build ad parameters, optionally set
 * up an IMA ad component and look the video up in the Brightcove catalog; playVideo attaches ad
 * targeting data and starts playback. Player events arrive through processEvent and the ad
 * lambdas, which update the seek bar, control visibility, the stall spinner and a numeric state
 * reported to the VideoStateListener. The flags loadRequested, loadPending, adActive and
 * hasStartPosition are shared by these callbacks and decide whether reloads, control changes and
 * seeks happen. A network receiver and a cast session listener are tied to window attachment.
 */
package au.com.belnebex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.util.BitmapUtils;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.brightcove.cast.DefaultSessionManagerListener;
import com.brightcove.cast.GoogleCastComponent;
import com.brightcove.cast.model.BrightcoveCastCustomData;
import com.brightcove.cast.model.SplashScreen;
import com.brightcove.cast.util.BrightcoveChannelUtil;
import com.brightcove.ima.GoogleIMAComponent;
import com.brightcove.player.analytics.Analytics;
import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.CatalogError;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.BaseDisplayContainer;
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.cast.CastAvailability;

import app.prefs.AppPreferences;

import au.com.belnebex.receiver.NetworkChangeBroadcastReceiver;

import app.ui.adapters.VideoQualityAdapter;

import listeners.PlaybackControlListener;
import listeners.VideoStateListener;

public class VideoPlayerView extends RelativeLayout
        implements EventListener, NetworkChangeBroadcastReceiver.NetworkChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * Three seconds as milliseconds (3000), passed as the default seek step to the TV seek
     * controller.
     */
    private static final int seekDefaultMillis = (int) TimeUnit.SECONDS.toMillis(3); // seek forward/reverse
    /**
     * One second as milliseconds (1000), passed as the seek controller's hold wait time.
     */
    private static final int seekHoldWaitMillis = (int) TimeUnit.SECONDS.toMillis(1); // seek hold wait for next keypress event
    public final int stateIdle = 0;
    public final int statePreparing = 1;
    public final int statePlaying = 2;
    public final int stateEnded = 3;
    private static final String TAG = VideoPlayerView.class.getSimpleName();
    private NetworkChangeBroadcastReceiver networkMonitor;
    protected BrightcoveExoPlayerVideoView videoView;
    private EventEmitter emitter;
    protected au.com.belnebex.ui.helper.ViewFinder qualityMenu;
    private TextView castMessageView;
    private boolean adRequested;
    /**
     * Set by setStartPosition for a positive start; while it is true onVideoSet seeks to
     * startPosition, and onSeekEvent clears it.
     */
    private boolean hasStartPosition;
    private boolean autoPlay;
    private boolean isLive;
    private int startPosition;
    /**
     * True from an ad start until its completion, failure or error; while true the video view is
     * shifted down and showing controls is suppressed.
     */
    private boolean adActive;
    /**
     * When true, setPlayState pauses and hides controls whatever is asked, and onVideoSet does not
     * autoplay.
     */
    private boolean playbackLocked;
    private boolean videoSet;
    /**
     * Guards loadCurrentVideo against a second load while one is in flight; cleared when playVideo
     * starts the video or the catalog reports an error.
     */
    private boolean loadRequested;
    /**
     * Set when fetchVideo starts a catalog lookup and cleared on a catalog error; quality and
     * network changes only trigger a reload while it is true.
     */
    private boolean loadPending;
    /**
     * Selected menu index (0 high, 1 medium, 2 low), or -1 for automatic choice by getQuality;
     * initView sets -1.
     */
    private int quality;
    private ControlsVisibilityListener controlsListener;
    private FadeInNetworkImageView thumbnail;
    private String thumbnailUrl;
    private PlaybackControlListener mediaControlListener;
    private VideoStateListener videoStateListener;
    private SeekBar seekBar;
    protected ImageButton playPauseButton;
    private ProgressBar spinner;
    private TextView positionText;
    private TextView durationText;
    private View controlsLayout;
    private TextView liveButton;
    private View blockedView;
    private View locationErrorView;
    /**
     * lastPosition and stallCount let trackStall detect a playhead that stops moving across
     * progress events.
     */
    private int lastPosition;
    private int stallCount;
    /**
     * Reused buffer for DateUtils.formatElapsedTime so position text updates do not allocate a new
     * builder each time.
     */
    private StringBuilder timeBuilder;
    /**
     * Per-tier lists whose emptiness decides which quality indices getQuality and
     * bitrateForQuality accept; created empty in initView.
     */
    private ArrayList<Integer> highQualities;
    private ArrayList<Integer> mediumQualities;
    private ArrayList<Integer> lowQualities;
    private VideoQualityAdapter qualityAdapter;
    private boolean useAltAccount;
    /**
     * Result of buildPlayerParams, set by loadCurrentVideo before ads are set up and used as the
     * ad tag of each IMA ads request.
     */
    private String adTagUrl;
    private GoogleIMAComponent imaComponent;
    /**
     * Keeps the ad event lambdas from being added to the emitter more than once; release does not
     * reset it.
     */
    private boolean adListenersRegistered;
    private GoogleCastComponent castComponent;
    private BrightcoveCastCustomData castCustomData;
    /**
     * Handler bound to the constructing thread's looper that runs hideRunnable;
     * scheduleHideControls and cancelHideControls manage its single pending post.
     */
    Handler handler = new Handler();
    private String videoId;
    private String placeholder = "";
    Runnable hideRunnable = this::hideControls;

    public enum AdsMode {
        ADS_NONE,
        ADS_DFP,
        ADS_FREEWHEEL
    }

    /**
     * Starts at ADS_NONE; configureAds raises it to ADS_DFP when ads are enabled, and only ADS_DFP
     * lets setupAdsAndLoad build an IMA component.
     */
    private AdsMode adsMode = AdsMode.ADS_NONE;

    public VideoPlayerView(Context context) {
        super(context);

        initView();
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * Width and height fall back to 0 when the video view is missing, and a view not yet laid out
     * also reports 0.
     */
    private String buildPlayerParams() {
        int w = videoView != null ? videoView.getWidth() : 0;
        int h = videoView != null ? videoView.getHeight() : 0;

        return AdRequestParams.builder()
                .width(w)
                .height(h)
                .altAccount(useAltAccount)
                .live(isLive)
                .videoId(videoId)
                .build();
    }

    /**
     * Called first in initView, so the ads mode is fixed once per view and can only move to
     * ADS_DFP.
     */
    private void configureAds() {
        if (CricketApp.isAdsEnabled()) {
            adsMode = AdsMode.ADS_DFP;
        }
    }

    /**
     * Builds the cast component at most once and only when cast is available; the application id
     * ternary selects the same account as setAccountId, with the condition inverted. Any exception
     * from the cast framework is caught and recorded as a "Cast unavailable" screen so the player
     * still works without cast.
     */
    private void initCast() {
        try {
            if (castComponent == null && CastAvailability.Companion.isCastAvailable(getContext())) {
                castCustomData = new BrightcoveCastCustomData.Builder(getContext())
                        .setAccountId(useAltAccount ? ALT_ACCOUNT_ID : LIVE_ACCOUNT_ID)
                        .setPolicyKey(useAltAccount ? ALT_POLICY_KEY : LIVE_POLICY_KEY)
                        .setBrightcoveAuthorizationToken(null)
                        .setApplicationId(!useAltAccount ? LIVE_ACCOUNT_ID : ALT_ACCOUNT_ID)
                        .build();

                castComponent = new GoogleCastComponent.Builder(emitter, getContext())
                        .setAutoPlay(false)
                        .setEnableCustomData(true)
                        .setCustomData(castCustomData)
                        .build();

                // On TV devices the seek controller is configured through the emitter, which is
                // why emitter must be assigned before initCast runs.
                if (BrightcoveMediaController.checkTvMode(videoView.getContext())) {
                    configureSeekController();
                }

            }
            // Adds the session listener and ends any cast session already running, passing true so
            // the receiver stops casting and the new video starts locally.
            CastContext cast = CastContext.getSharedInstance();
            if (cast != null) {
                if (cast.getSessionManager() != null) {
                    cast.getSessionManager().addSessionManagerListener(castSessionListener);
                    if (cast.getSessionManager().getCurrentCastSession() != null) {
                        cast.getSessionManager().endCurrentSession(true);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.trackScreen("Cast unavailable");
        }
    }

    /**
     * The ad source text depends on the live flag; the IMA component is created only in DFP mode
     * with a non-empty source, and only when none exists yet. The video fetch runs in every case.
     */
    private void setupAdsAndLoad(EventEmitter emitter, BrightcoveExoPlayerVideoView view) {

        String url = isLive ? CricketApp.getPromoText() : CricketApp.getConfigUrl();
        if (imaComponent == null && adsMode == AdsMode.ADS_DFP && !TextUtils.isEmpty(url)) {
            final ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();
            // Ad callbacks are bound only on the first setup, because the emitter outlives an IMA
            // component that release has discarded.
            if (!adListenersRegistered) {
                emitter.on("adStarted", event -> onAdStarted(event));
                emitter.on("didFailToPlayAd", event -> onAdFailed(event));
                emitter.on("adCompleted", event -> onAdCompleted(event));
                emitter.on("adError", event -> onAdError(event));
                // The ads request callback also captures the factory used to build companion slots
                // and the request itself.
                emitter.on("adsRequestForVideo", event -> onAdsRequestForVideo(sdkFactory, emitter, event));
                adListenersRegistered = true;
            }
            imaComponent = new GoogleIMAComponent.Builder(view, emitter).setUseAdRules(true).build();
        }
        fetchVideo();
    }

    /**
     * Puts a comma-separated key:value targeting string into the video's customFields property
     * before handing the video to the player; live video gets the live program label and a length
     * of 86400, the number of seconds in a day.
     */
    private void playVideo(Video video) {
        Map<String, ? super Object> videoPropertiesMap = video.getProperties();
        if (video.getStillImageUri() != null) {
            setThumbnail(video.getStillImageUri().toString());
        }
        StringBuilder adXml = new StringBuilder();
        adXml.append("type:content,");
        adXml.append("isfullepisode:y,");
        adXml.append("program:").append(isLive ? "CA Live Video Content" : "CA Still Video Content").append(",");
        // An empty name or id is written as "undefined".
        adXml.append("title:").append(TextUtils.isEmpty(videoPropertiesMap.get("name").toString()) ? "undefined" : videoPropertiesMap.get("name").toString()).append(",");
        adXml.append("assetId:").append(TextUtils.isEmpty(videoPropertiesMap.get("id").toString()) ? "undefined" : videoPropertiesMap.get("id").toString()).append(",");
        // Dropping the last three characters turns the millisecond duration into whole seconds, so
        // "123456" becomes "123"; a one- or two-character value makes substring throw and falls
        // back to "0".
        String duration = videoPropertiesMap.get("duration").toString();
        try {
            duration = TextUtils.isEmpty(duration) ? "0" : duration.substring(0, duration.length() - 3);
        } catch (StringIndexOutOfBoundsException e) {
            duration = "0";
        }
        adXml.append("length:").append(isLive ? "86400" : duration).append(",");

        // For on-demand video the part after the last '.' is cut and "Z" appended before parsing
        // as UTC; live video, an empty value or a null parse result all fall back to the current
        // time.
        String publishDateString = videoPropertiesMap.get("published_at").toString();
        Date airDate = !isLive && !TextUtils.isEmpty(publishDateString) ? AppUtils.parseUtcToLocal(
                publishDateString.lastIndexOf(".") != -1 ? publishDateString.substring(0, publishDateString.lastIndexOf(".")) + "Z" : publishDateString
        ) : null;
        if (airDate == null) {
            airDate = new Date();
        }
        // A fixed US locale keeps the digits and separators of the air date independent of the
        // device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
        String adString = dateFormat.format(airDate);
        adXml.append("airdate:").append(adString);

        video.getProperties().put("customFields", adXml.toString());

        // loadRequested is cleared only after the video is added and started, so loadCurrentVideo
        // can accept the next request.
        videoView.add(video);
        videoView.start();
        loadRequested = false;
    }

    /**
     * Maps a quality index to a bitrate cap: 0 gives 1500, 1 gives 1000, 2 gives 500 and any other
     * value 1000, each only if its tier list is non-empty; -1 marks an unavailable tier, which
     * onItemSelected uses to reject a choice.
     */
    private int bitrateForQuality(int quality) {
        switch (quality) {
            case 0:
                return highQualities.size() > 0 ? 1500 : -1;
            case 1:
                return mediumQualities.size() > 0 ? 1000 : -1;
            case 2:
                return lowQualities.size() > 0 ? 500 : -1;
            default:
                return mediumQualities.size() > 0 ? 1000 : -1;
        }
    }

    /**
     * Logged-in users get false, with a set concurrent-stop preference cleared on the way; users
     * not logged in get true.
     */
    public static boolean canPlayLocally(Context context) {
        if (CricketApp.getAppStorage().isLoggedIn()) {
            if (AppPreferences.getInstance(CricketApp.getInstance()).isConcurrentStop()) {
                AppPreferences.getInstance(CricketApp.getInstance()).setConcurrentStop(false);
            }
            return false;
        }
        return true;
    }

    /**
     * Reports 4 to the state listener when pausing and 5 when starting; starting also hides the
     * still thumbnail.
     */
    private void togglePlayback(View v) {
        if (videoView.isPlaying()) {
            setPlayState(false);
            if (videoStateListener != null) {
                videoStateListener.onPlayerStateChanged(4);
            }
        } else {
            hideThumbnail();
            setPlayState(true);
            if (videoStateListener != null) {
                videoStateListener.onPlayerStateChanged(5);
            }
        }
    }

    /**
     * Fills the seek bar to the current duration, for example 125000 ms shown as 02:05, then seeks
     * to the live edge and turns the live button lime until the user drags the seek bar.
     */
    private void onLiveClick(View v) {
        int position = videoView.getDuration();
        seekBar.setMax(position);
        durationText.setText(DateUtils.formatElapsedTime(position / 1000));
        positionText.setText(DateUtils.formatElapsedTime(timeBuilder, position / 1000));
        seekBar.setProgress(position);
        videoView.seekToLive();
        liveButton.setTextColor(getResources().getColor(R.color.tab_bg_lime));
    }

    private void onAdError(Event event) {
        // The top margin is reset only if onAdStarted added it; both ad flags are cleared and 10
        // is reported.
        if (adActive) {
            ((LayoutParams) videoView.getLayoutParams()).topMargin = 0;
        }
        adActive = false;
        adRequested = false;
        app.log.Logger.debug(TAG, event.getType());
        if (videoStateListener != null) {
            videoStateListener.onPlayerStateChanged(10);
        }
    }

    /**
     * Answers the emitter's ads request: marks an ad as requested, reports 9, attaches one
     * companion slot backed by the video view when a display container exists, then puts a single
     * AdsRequest carrying adTagUrl into the event.
     */
    private void onAdsRequestForVideo(ImaSdkFactory sdkFactory, EventEmitter emitter, Event event) {
        adRequested = true;
        if (videoStateListener != null) {
            videoStateListener.onPlayerStateChanged(9);
        }

        BaseDisplayContainer displayContainer = imaComponent.getAdDisplayContainer();
        if (displayContainer != null) {
            ArrayList<CompanionAdSlot> proxySlots = new ArrayList<>();
            CompanionAdSlot proxySlot = sdkFactory.createCompanionAdSlot();
            proxySlot.setContainer(videoView);
            proxySlots.add(proxySlot);
            displayContainer.setCompanionSlots(proxySlots);
        }

        AdsRequest adsRequest = sdkFactory.createAdsRequest();
        adsRequest.setAdTagUrl(adTagUrl);
        ArrayList<AdsRequest> adsRequests = new ArrayList<>(1);
        adsRequests.add(adsRequest);
        event.properties.put("adsRequests", adsRequests);
        // Responding with the same event hands the request list back to the IMA component.
        emitter.respond(event);
    }

    /**
     * The 24dp top margin is applied only on the transition into an ad; the spinner is hidden
     * because the ad is now showing.
     */
    private void onAdStarted(Event event){
        if (videoStateListener != null) {
            videoStateListener.onPlayerStateChanged(9);
        }
        if (!adActive) {
            ((LayoutParams) videoView.getLayoutParams()).topMargin = BitmapUtils.dpToPx(getContext(), 24.0F);
        }
        adActive = true;
        adRequested = false;
        spinner.setVisibility(GONE);
        app.log.Logger.debug(TAG, event.getType());
    }

    /**
     * Same reset as onAdError, plus hiding the spinner.
     */
    private void onAdFailed(Event event) {
        if (adActive) {
            ((LayoutParams) videoView.getLayoutParams()).topMargin = 0;
        }
        adActive = false;
        adRequested = false;
        app.log.Logger.debug(TAG, event.getType());
        spinner.setVisibility(GONE);
        if (videoStateListener != null) {
            videoStateListener.onPlayerStateChanged(10);
        }
    }

    /**
     * Ends the ad state without touching the spinner; the next content progress event handles it
     * through trackStall.
     */
    private void onAdCompleted(Event event) {
        if (adActive) {
            ((LayoutParams) videoView.getLayoutParams()).topMargin = 0;
        }
        adActive = false;
        adRequested = false;
        app.log.Logger.debug(TAG, event.getType());
        if (videoStateListener != null) {
            videoStateListener.onPlayerStateChanged(10);
        }
    }

    /**
     * Returns false so the touch is not consumed and the video view still receives it; a press
     * only reveals controls while playing.
     */
    private boolean onVideoTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && videoView.isPlaying()) {
            showControlsTemporarily();
        }
        return false;
    }

    /**
     * Reports 0, sets a concurrent-stop preference that release clears, shows the spinner and
     * looks the video up in the catalog of the chosen account. Success goes to playVideo; failure
     * ends the load and shows the error panel.
     */
    private void fetchVideo() {
        if (videoStateListener != null) {
            videoStateListener.onPlayerStateChanged(0);
        }
        AppPreferences.getInstance(CricketApp.getInstance()).setConcurrentStop(true);

        Catalog.Builder catalogBuilder;
        Catalog catalog;

        loadPending = true;
        updateQualityMenu();
        spinner.setVisibility(VISIBLE);

        EventEmitter emitter = videoView.getEventEmitter();
        catalogBuilder = new Catalog.Builder(emitter, useAltAccount ? ALT_ACCOUNT_ID : LIVE_ACCOUNT_ID)
                .setPolicy(useAltAccount ? ALT_POLICY_KEY : LIVE_POLICY_KEY);
        catalog = catalogBuilder.build();

        // The callbacks run after the lookup completes, so loadRequested stays true until one of
        // them clears it.
        catalog.findVideoByID(videoId, new VideoListener() {
            @Override
            public void onError(@NonNull List<CatalogError> list) {
                // Only the first catalog error supplies the message.
                CatalogError error = list.get(0);
                String message = "No Information";
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    message = error.getMessage();
                }

                CricketApp.getConfigHelper().setPersistent(true);
                app.log.Logger.error(TAG, "Video error: " + message);
                spinner.setVisibility(GONE);
                loadPending = false;

                // Analytics label is limited to the first 60 characters
                message = !TextUtils.isEmpty(message) ? (message.length() > 60 ? message.substring(0, 60) : message) : "No Information";
                app.core.AnalyticsTracker2.getInstance().trackEvent("Video Unavailable", "Play Video", message);
                // The error subtitle carries the analytics session key in brackets so a failure
                // can be matched to its session.
                showError(true, "Cannot play video.", "Please try again. [" + Analytics.getSessionKey() + "]");
                loadRequested = false;
            }

            @Override
            public void onVideo(Video video) {
                playVideo(video);
            }
        });

    }

    // Shows the spinner when the playhead stops advancing for several progress events
    private void trackStall(int position) {
        // Example: positions 5000, 5000, 5000, 5000 give counts 0, 1, 2, 3, so the spinner appears
        // on the fourth identical report; any change resets the count and hides it.
        if (lastPosition == position) {
            stallCount++;
            if (stallCount > 2) {
                spinner.setVisibility(VISIBLE);
            }
        } else {
            stallCount = 0;
            spinner.setVisibility(GONE);
            lastPosition = position;
        }
    }

    /**
     * Hook called with 1 when a live video is refused at load for a user not logged in and with 2
     * when live playback is stopped in onProgress; empty here.
     */
    protected void onExitRequired(int reason) {

    }

    /**
     * Reports -1 whether the panel is shown or hidden; hiding it shows the spinner, as at the
     * start of a new load. The settings button opens location settings only when showSettings is
     * true.
     */
    private void showErrorDetails(boolean visible, String message, String sub, boolean showSettings) {
        if (visible) {
            CricketApp.getConfigHelper().setPersistent(true);
        }
        if (videoStateListener != null) {
            videoStateListener.onPlayerStateChanged(-1);
        }
        spinner.setVisibility(visible ? GONE : VISIBLE);
        locationErrorView.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            ((TextView) locationErrorView.findViewById(R.id.txt_location_error_title)).setText(message);
            ((TextView) locationErrorView.findViewById(R.id.txt_location_error)).setText(sub);
            Button settingsButton = (Button) locationErrorView.findViewById(R.id.btn_enable_gps);
            settingsButton.setVisibility(showSettings ? VISIBLE : GONE);
            if (showSettings) {
                settingsButton.setOnClickListener(this::openLocationSettings);
            }
        }
    }

    private void openLocationSettings(View v) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        getContext().startActivity(intent);
    }

    /**
     * Bitrate cap for the current quality, or -1 when that tier's list is empty.
     */
    private int getMaxBitrate() {
        return bitrateForQuality(getQuality());
    }

    /**
     * Overridable layout; any replacement must still contain every id that initView looks up and
     * casts.
     */
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_player, this, true);
    }

    public void pausePlayback() {
        setPlayState(false);
    }

    /**
     * Returns false before the video view exists, as in the layout editor preview.
     */
    public boolean isPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    /**
     * Runs on COMPLETED: pauses, rewinds to 0, stops, empties the seek bar and the player's video
     * list, resets the launch counter and reports 3.
     */
    private void resetPlayback() {
        setPlayState(false);
        startPosition = 0;
        CricketApp.launchCount = 0;
        videoView.seekTo(0);
        videoView.stopPlayback();
        updateSeekBar(0);
        videoView.clear();
        if (videoStateListener != null) {
            videoStateListener.onPlayerStateChanged(3);
        }
    }

    /**
     * Only emits the request; whatever listens for EXIT_FULL_SCREEN performs the change.
     */
    public void requestExitFullScreen() {
        videoView.getEventEmitter().emit(EventType.EXIT_FULL_SCREEN);
    }

    public void requestEnterFullScreen() {
        videoView.getEventEmitter().emit(EventType.ENTER_FULL_SCREEN);
    }


    /**
     * Reads the seek bar, not the player, so the value reflects the last progress update or the
     * user's drag.
     */
    public int getCurrentPosition() {
        return seekBar.getProgress();
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * clearError(false) hides any error panel and shows the spinner before the id and flags are
     * stored and loading starts.
     */
    public void setVideo(String videoId, boolean isLive, boolean autoPlay, int startPosition) {
        clearError(false);
        this.isLive = isLive;
        this.videoId = videoId;
        this.autoPlay = autoPlay;
        viewOrPlay();
    }


    /**
     * The account flag is set before setVideo because the catalog lookup reads it.
     */
    public void setVideoWithAccount(String videoId, boolean isLive, boolean autoPlay, int startPosition, boolean useAltAccount) {
        this.useAltAccount = useAltAccount;
        setVideo(videoId, isLive, autoPlay, startPosition);
    }

    protected void onViewReady() {

    }

    /**
     * Sizes the seek bar to the duration on each play and reports 6 only when no ad is requested
     * or running, so ad playback is not reported as a content start.
     */
    private void onPlayEvent(Event event) {
        int dur = videoView.getDuration();
        seekBar.setMax(dur);
        durationText.setText(DateUtils.formatElapsedTime(dur / 1000));
        if (videoStateListener != null) {
            if (!adRequested && !adActive) {
                videoStateListener.onPlayerStateChanged(6);
            }
        }
    }

    /**
     * Completes a start-position seek begun in onVideoSet: playback pauses with controls shown and
     * the seek bar at the target, and the flag is cleared so later seeks do nothing here.
     */
    private void onSeekEvent() {
        if (hasStartPosition) {
            setPlayState(false);
            setControlsVisibility(true);
            updateSeekBar(startPosition);
            hasStartPosition = false;
        }
    }

    /**
     * With quality -1 the index comes from the network: on Wi-Fi the best non-empty tier (0, then
     * 1, then 2, else 0), otherwise the middle tier first (1, then 2, then 0, else 1). Example: on
     * Wi-Fi with only mediumQualities filled it returns 1; off Wi-Fi with all lists empty it also
     * returns 1.
     */
    private int getQuality() {
        if (quality == -1) {
            NetworkChangeBroadcastReceiver.NetworkChangeListener.NetworkType types = NetworkChangeBroadcastReceiver.getNetworkType(getContext());
            if (types == NetworkChangeBroadcastReceiver.NetworkChangeListener.NetworkType.WIFI) {
                if (highQualities.size() > 0) {
                    return 0;
                } else if (mediumQualities.size() > 0) {
                    return 1;
                } else if (lowQualities.size() > 0) {
                    return 2;
                }
                return 0;
            }
            if (mediumQualities.size() > 0) {
                return 1;
            }
            if (lowQualities.size() > 0) {
                return 2;
            }
            if (highQualities.size() > 0) {
                return 0;
            }
            return 1;
        }
        return quality;
    }

    /**
     * Moves the menu selection to the current quality index; called when a load starts and when a
     * selection is rejected.
     */
    private void updateQualityMenu() {
        qualityMenu.itemSelected(null).setSelection(getQuality()).itemSelected(this);
    }

    /**
     * Live video needs a logged-in user; otherwise the hosting activity is finished when it is a
     * VideoPlayerActivity and onExitRequired(1) is called without loading.
     */
    private void viewOrPlay() {
        if (isLive) {
            if (!CricketApp.getAppStorage().isLoggedIn()) {
                if (getContext() instanceof VideoPlayerActivity) {
                    ((VideoPlayerActivity) getContext()).finish();
                }
                onExitRequired(1);
            } else {
                loadCurrentVideo();
            }
        } else {
            loadCurrentVideo();
        }
    }

    /**
     * The touch listener handles presses without a click action, which is why the
     * ClickableViewAccessibility lint warning is suppressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void registerListeners() {
        videoView.setOnTouchListener(this::onVideoTouch);
    }

    public interface ControlsVisibilityListener {
        void onVisibilityChanged(boolean shown);
    }

    /**
     * Places the quality menu 8dp down when its view exists.
     */
    public void setActionBarOverlay(boolean overlay) {
        View menu = qualityMenu.getView();
        if (menu != null) {
            menu.setY(AppUtils.dpToPx(getContext(), 8.0F));
        }
    }

    /**
     * Order matters: the layout is inflated before views are looked up, the emitter is set before
     * initCast builds cast components on it, and quality is -1 before the first updateQualityMenu.
     */
    protected void initView() {
        configureAds();
        CricketApp.getConfigHelper().setPersistent(false);
        setKeepScreenOn(true);
        highQualities = new ArrayList<>(1);
        mediumQualities = new ArrayList<>(1);
        lowQualities = new ArrayList<>(1);
        // In the layout editor only a placeholder text is added, and every view field stays null.
        if (isInEditMode()) {
            TextView txt = new TextView(getContext());
            txt.setText(R.string.video_view);
            addView(txt);
            return;
        }
        inflateLayout();

        videoView = (BrightcoveExoPlayerVideoView) findViewById(R.id.item_video_player);
        // Player analytics are tagged with the live account and a fixed source and destination,
        // whichever account the video later loads from.
        Analytics an = videoView.getAnalytics();
        an.setAccount(LIVE_ACCOUNT_ID);
        an.setDestination("bcsdk://CALIVE.Android");
        app.log.Logger.debug(TAG, "@BRIGHTCOVE: CALIVE Destination set");
        an.setSource("bcsdk://CALIVE.Android");

        // Removing the SDK media controller leaves the layout's own buttons and seek bar as the
        // only controls.
        videoView.setMediaController((MediaController) null);
        thumbnail = (FadeInNetworkImageView) findViewById(R.id.img_thumbnail);
        castMessageView = (TextView) findViewById(R.id.txt_cast_message);
        seekBar = (SeekBar) findViewById(R.id.item_seek_bar);
        playPauseButton = (ImageButton) findViewById(R.id.btn_play);
        spinner = (ProgressBar) findViewById(R.id.item_spinner);
        positionText = (TextView) findViewById(R.id.txt_position);
        durationText = (TextView) findViewById(R.id.txt_duration);
        controlsLayout = findViewById(R.id.layout_playback_controls);
        qualityMenu = new au.com.belnebex.ui.helper.ViewFinder(findViewById(R.id.spin_quality));
        liveButton = findViewById(R.id.live_button_view);

        // Controls start hidden and appear on video set, touch or seek completion.
        setControlsVisibility(false);

        blockedView = findViewById(R.id.view_video_blocked);
        blockedView.setVisibility(GONE);

        locationErrorView = findViewById(R.id.view_location_error);

        timeBuilder = new StringBuilder();

        emitter = videoView.getEventEmitter();

        // processEvent acts on set, progress, play, seek and completion events among these
        // registrations.
        emitter.on(EventType.DID_SET_VIDEO, this);
        emitter.on(EventType.PROGRESS, this);
        emitter.on(EventType.DID_PLAY, this);
        emitter.on(EventType.DID_SEEK_TO, this);
        emitter.on(EventType.COMPLETED, this);
        emitter.on(EventType.DID_PAUSE, this);
        emitter.on(EventType.BUFFERING_STARTED, this);
        emitter.on(EventType.BUFFERING_COMPLETED, this);

        initCast();
        registerListeners();

        playPauseButton.setOnClickListener(this::togglePlayback);

        // Dragging cancels the auto-hide; on release the player seeks to the chosen position, the
        // live button greys to show it is off the live edge, and hiding is rescheduled for 4
        // seconds.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                positionText.setText(DateUtils.formatElapsedTime(timeBuilder, progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoView.seekTo(seekBar.getProgress());
                liveButton.setTextColor(getResources().getColor(R.color.color_mid_grey));
                scheduleHideControls(4000);
            }
        });


        // Automatic quality, so getQuality picks by network until the user chooses from the menu.
        loadPending = false;
        quality = -1;

        qualityAdapter = new VideoQualityAdapter(getContext());
        ((android.widget.Spinner) qualityMenu.getView()).setAdapter(qualityAdapter);
        updateQualityMenu();

        setBackgroundColor(Color.BLACK);

        liveButton.setOnClickListener(this::onLiveClick);
        // Called last so a subclass sees every view and listener already set up.
        onViewReady();
    }

    /**
     * Sent to the SDK as one emitter event carrying a 3000 ms default step, relative seeking,
     * seekPercentage 1, a 1000 ms hold wait and a hold update frequency of 500.
     */
    private void configureSeekController() {
        Map<String, Object> seekConfigurationProperties = new HashMap<>();
        seekConfigurationProperties.put("seekDefault", seekDefaultMillis);
        seekConfigurationProperties.put("seekRelativeEabled", true);
        seekConfigurationProperties.put("seekPercentage", 1);
        seekConfigurationProperties.put("seekOnHoldWaitTime", seekHoldWaitMillis);
        seekConfigurationProperties.put("seekOnHoldUpdateFreq", 500);
        emitter.emit("seekControllerConfiguration", seekConfigurationProperties);
    }

    /**
     * Reloads only a live video on automatic quality while a load is pending, so getQuality can
     * choose a tier for the new network.
     */
    @Override
    public void onNetworkTypeChanged(NetworkChangeBroadcastReceiver.NetworkChangeListener.NetworkType networkType) {
        if (isLive && quality == -1 && loadPending) {
            loadCurrentVideo();
        }
    }

    /**
     * A choice is taken only while a load is pending, when it differs from the current quality and
     * its tier has a bitrate; otherwise the menu reverts to getQuality. Example: choosing 2 with
     * lowQualities empty gives -1, so the menu reverts. loadCurrentVideo still ignores the reload
     * while an earlier request is in flight.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        boolean reload = false;
        if (loadPending && quality != position && bitrateForQuality(position) != -1) {
            quality = position;
            reload = true;
        } else {
            updateQualityMenu();
        }
        if (reload) {
            loadCurrentVideo();
        }
    }

    /**
     * Routes each handled type by its string; any other type causes no action.
     */
    @Override
    public void processEvent(Event event) {
        String type = event.getType();
        if (type.equals(EventType.DID_SET_VIDEO)) {
            onVideoSet();
        } else if (type.equals(EventType.PROGRESS)) {
            onProgress(event.getIntegerProperty("playheadPosition"));
        } else if (type.equals(EventType.DID_PLAY)) {
            onPlayEvent(event);
        } else if (type.equals(EventType.DID_SEEK_TO)) {
            onSeekEvent();
        } else if (type.equals(EventType.COMPLETED)) {
            resetPlayback();
        }
    }

    private static final String LIVE_ACCOUNT_ID = "YOUR_BRIGHTCOVE_ACCOUNT_ID";
    private static final String ALT_ACCOUNT_ID = "YOUR_BRIGHTCOVE_ALT_ACCOUNT_ID";
    private static final String ALT_POLICY_KEY = "YOUR_BRIGHTCOVE_ALT_POLICY_KEY";
    private static final String LIVE_POLICY_KEY = "YOUR_BRIGHTCOVE_POLICY_KEY";

    /**
     * Autoplay without the lock starts playing, no autoplay shows the thumbnail with the play
     * button, and autoplay under the lock only shows controls. After reporting 1, a pending start
     * seeks now and onSeekEvent pauses when it lands: setStartPosition(30000) leaves the video
     * paused at 30000.
     */
    protected void onVideoSet() {
        videoSet = true;
        if (autoPlay && !playbackLocked) {
            setPlayState(true);
        } else if (!autoPlay) {
            showThumbnail();
        } else {
            setControlsVisibility(true);
        }
        if (videoStateListener != null) {
            videoStateListener.onPlayerStateChanged(1);
        }
        if (hasStartPosition) {
            videoView.seekTo(startPosition);
            hideThumbnail();
        }
    }

    protected void onProgress(int position) {

        // Each progress event marks config persistent, reports 2 and resets the launch counter
        // before updating the UI.
        CricketApp.getConfigHelper().setPersistent(true);

        if (videoStateListener != null) {
            videoStateListener.onPlayerStateChanged(2);
        }

        CricketApp.launchCount = 0;

        int dur = videoView.getDuration();
        // For on-demand video the seek bar follows the duration; live maximums are grown in
        // updateSeekBar instead.
        if (seekBar.getMax() != dur && !isLive) {
            seekBar.setMax(dur);
            durationText.setText(DateUtils.formatElapsedTime(dur / 1000));
        }
        trackStall(position);
        updateSeekBar(position);

        // A user not logged in is stopped at the next live progress event: playback pauses,
        // controls hide, the activity closes and onExitRequired(2) is called.
        if (isLive && !CricketApp.getAppStorage().isLoggedIn()) {
            setPlayState(false);
            setControlsVisibility(false);
            if (getContext() instanceof VideoPlayerActivity) {
                ((VideoPlayerActivity) getContext()).finish();
            }

            onExitRequired(2);

            app.core.AnalyticsTracker2.getInstance().trackScreen("app/preview/ended");
        }
    }

    /**
     * setVideo calls it with false, which hides the error panel and shows the spinner.
     */
    private void clearError(boolean clearThumbnail) {
        showError(clearThumbnail, null, null);
    }

    /**
     * Controls stay up while paused; only a playing video schedules the 4-second hide.
     */
    public void showControlsTemporarily() {
        setControlsVisibility(true);
        if (videoView.isPlaying()) {
            scheduleHideControls(4000);
        }
    }

    public void setMediaControlStateListener(PlaybackControlListener listener) {
        mediaControlListener = listener;
    }


    /**
     * Play button, control bar and, for live video only, the live button share one visibility; the
     * media control listener is told of each change.
     */
    protected void setupPausePlayControls(boolean shown) {
        playPauseButton.setVisibility(shown ? VISIBLE : GONE);
        if (mediaControlListener != null) {
            mediaControlListener.onMediaControlStateChanged(shown);
        }
        controlsLayout.setVisibility(shown ? VISIBLE : GONE);
        liveButton.setVisibility((shown & isLive) ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver is registered on the application context, so onDetachedFromWindow must
        // unregister it or it would outlive this view.
        networkMonitor = new NetworkChangeBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        CricketApp.getInstance().registerReceiver(networkMonitor, intentFilter);
        setCastSessionListenerActive(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        CricketApp.getInstance().unregisterReceiver(networkMonitor);
        setCastSessionListenerActive(false);
        super.onDetachedFromWindow();
    }

    /**
     * Removes before adding, so repeated attaches and the add in initCast never leave the listener
     * registered twice; cast errors are caught as in initCast.
     */
    private void setCastSessionListenerActive(boolean active) {
        try {
            CastContext cast = CastContext.getSharedInstance();
            if (cast != null && cast.getSessionManager() != null) {
                cast.getSessionManager().removeSessionManagerListener(castSessionListener);
                if (active) {
                    cast.getSessionManager().addSessionManagerListener(castSessionListener);
                }
            }
        } catch (Exception e) {
            AppUtils.trackScreen("Cast unavailable");
        }
    }

    /**
     * The visibility listener always hears the request, but during an ad only hiding reaches the
     * controls; showing also hides the spinner.
     */
    protected void setControlsVisibility(boolean shown) {
        if (controlsListener != null) {
            controlsListener.onVisibilityChanged(shown);
        }
        if (!adActive || !shown) {
            setupPausePlayControls(shown);
            if (shown) {
                spinner.setVisibility(GONE);
            }
        }
    }

    /**
     * Removing before posting keeps at most one pending hide, so each call restarts the countdown.
     */
    protected void scheduleHideControls(int millis) {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, millis);
    }

    private void cancelHideControls() {
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * Negative values become 0; only a positive value arms the start seek, and the flag then stays
     * true until onSeekEvent clears it.
     */
    public void setStartPosition(int startPosition) {
        if (startPosition < 0) {
            startPosition = 0;
        }
        this.startPosition = startPosition;
        if (startPosition > 0) {
            hasStartPosition = true;
        }
    }

    /**
     * Empty URLs are ignored, keeping the previous image; the kept URL is reused as the cast
     * splash screen.
     */
    public void setThumbnail(String url) {
        if (!TextUtils.isEmpty(url)) {
            thumbnailUrl = url;
            thumbnail.setImageUrl(url, CricketApp.getImageLoader());
        }
    }

    public void setOnVideoStateChangeListener(VideoStateListener listener) {
        videoStateListener = listener;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The lock takes precedence and forces a pause with hidden controls. Starting is refused
     * silently for live video when the user is not logged in. Playing schedules the 4-second hide;
     * pausing cancels it so controls stay visible.
     */
    private void setPlayState(boolean play) {
        if (playbackLocked) {
            videoView.pause();
            setControlsVisibility(false);
            cancelHideControls();
        } else if (play) {
            if (isLive && !CricketApp.getAppStorage().isLoggedIn()) {
                return;
            }
            videoView.start();
            playPauseButton.setImageResource(R.drawable.ic_media_state_pause);
            playPauseButton.setContentDescription(getResources().getString(R.string.access_pause));
            scheduleHideControls(4000);
        } else {
            videoView.pause();
            playPauseButton.setImageResource(R.drawable.ic_media_state_play);
            playPauseButton.setContentDescription(getResources().getString(R.string.access_play));
            cancelHideControls();
        }
    }

    /**
     * Shows the still image with only the play button, hiding the control bar and spinner; used
     * before a non-autoplay start and while casting.
     */
    private void showThumbnail() {
        thumbnail.setVisibility(VISIBLE);
        controlsLayout.setVisibility(GONE);
        playPauseButton.setVisibility(VISIBLE);
        spinner.setVisibility(GONE);
    }

    private void hideControls() {
        setControlsVisibility(false);
    }

    private void hideThumbnail() {
        thumbnail.setVisibility(GONE);
    }

    /**
     * On-demand video sets the maximum from the duration only while it is 0 or less. Live video
     * only grows the maximum to the playhead: with max 60000 and position 61000 the max becomes
     * 61000 and the duration text reads 01:01.
     */
    private void updateSeekBar(int position) {
        int dur = videoView.getDuration();
        if (!isLive) {
            if (seekBar.getMax() <= 0) {
                seekBar.setMax(dur);
                durationText.setText(DateUtils.formatElapsedTime(dur / 1000));
            }
        } else {
            if (seekBar.getMax() < position) {
                seekBar.setMax(position);
                durationText.setText(DateUtils.formatElapsedTime(position / 1000));
            }
        }
        positionText.setText(DateUtils.formatElapsedTime(timeBuilder, position / 1000));
        seekBar.setProgress(position);
    }

    private void showError(boolean visible, String message, String sub) {
        showErrorDetails(visible, message, sub, false);
    }

    /**
     * Returns at once while a load is in flight. A live video already playing is paused and
     * cleared so the reload replaces it, and the ad parameters are rebuilt with the current view
     * size on every load.
     */
    private void loadCurrentVideo() {
        if (loadRequested) {
            return;
        }
        loadRequested = true;

        if (videoView != null && isLive && videoView.getList() != null
                && !videoView.getList().isEmpty() && videoView.isPlaying()) {
            videoView.pause();
            videoView.clear();
        }

        adTagUrl = buildPlayerParams();
        setupAdsAndLoad(emitter, videoView);
    }

    public void play() {
        setPlayState(true);
    }

    /**
     * Clears the concurrent-stop preference set in fetchVideo, stops and empties the player, and
     * detaches the IMA component so the next setupAdsAndLoad builds a new one; the ad lambdas stay
     * on the emitter.
     */
    public void release() {
        AppPreferences.getInstance(CricketApp.getInstance()).setConcurrentStop(false);
        videoView.stopPlayback();
        videoView.clear();
        AbstractComponent adComponent = imaComponent;
        if (adComponent != null) {
            adComponent.removeListeners();
            imaComponent = null;
        }
        System.gc();
    }

    /**
     * A started session puts the thumbnail on the receiver as a splash screen when a URL is known,
     * shows the local thumbnail and, with a state listener set, reports 7 with the device name and
     * shows the casting message. An ended session hides both.
     */
    private DefaultSessionManagerListener castSessionListener = new DefaultSessionManagerListener() {
        @Override
        public void onSessionEnded(Session session, int error) {
            super.onSessionEnded(session, error);
            hideThumbnail();
            castMessageView.setVisibility(View.GONE);
        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            super.onSessionStarted(session, sessionId);
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                BrightcoveChannelUtil.castSplashScreen((CastSession) session, new SplashScreen(thumbnailUrl));
            }
            showThumbnail();
            if (videoStateListener != null) {
                // Falls back to a generic device label from resources when the session is not a
                // CastSession.
                String deviceName = getContext().getString(R.string.chromecast);
                if (session instanceof CastSession) {
                    deviceName = ((CastSession) session).getCastDevice().getFriendlyName();
                }
                videoStateListener.onPlayerStateInfo(7, deviceName);
                castMessageView.setText(String.format(getContext().getString(R.string.casting), deviceName));
                castMessageView.setVisibility(View.VISIBLE);
            }
        }
    };
}

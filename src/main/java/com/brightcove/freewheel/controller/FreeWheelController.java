/*
 * Connects Brightcove player events to a FreeWheel ad context so that ads are requested before a
 * new video's source is set. enable() installs the listeners and, if no ad manager was supplied,
 * creates one from the network ID. A didSetSource event for a new, non-FREE video is held back and
 * stored, and setupContext builds a context and request configuration and emits them as
 * freewheelWillSubmitAdRequest. The default listener for that event submits the request; on
 * completion it arms cue points, emits display slots and re-emits the held event, which now passes
 * through. Pause, play and completed events are forwarded to the context as video states.
 */
package com.brightcove.freewheel.controller;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.brightcove.freewheel.cuepoint.AdCuePointComponent;
import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;
import tv.freewheel.ad.request.config.SiteSectionConfiguration;
import tv.freewheel.ad.request.config.VideoAssetConfiguration;

/**
 * Declares every event type the listeners below subscribe to or emit, including this component's
 * own freewheel events, which it both emits and handles.
 */
@ListensFor(events = {
        "adBreakCompleted",
        "completed",
        "didPause",
        "didPlay",
        "didSetSource",
        "stop",
        "videoDurationChanged",
        "didLoadAdManager",
        "freewheelLock",
        "freewheelUnlock",
        "freewheelWillSubmitAdRequest",
})
@Emits(events = {
        "didSetSource",
        "play",
        "registerPlugin",
        "didLoadAdManager",
        "freewheelDidSubmitAdRequest",
        "freewheelLock",
        "freewheelShowDisplayAd",
        "freewheelUnlock",
        "freewheelWillSubmitAdRequest",
    }
)
public class FreeWheelController extends AbstractComponent {

    // Keys shared by producers and consumers of the freewheel event property maps.
    public static final String AD_CONTEXT_KEY = "adContextKey";
    public static final String AD_REQUEST_CONFIGURATION_KEY = "adRequestConfigurationKey";
    public static final String AD_SLOTS_KEY = "adSlotsKey";

    private static final String TAG = FreeWheelController.class.getSimpleName();

    // Marker key put into a held didSetSource event's properties with a null value, so only the
    // key's presence matters when the event comes back.
    private static final String HANDLED_BY_FREEWHEEL = "handledByFreeWheel";

    private FrameLayout frameLayout;
    // Set only when the frame layout is a BaseVideoView; otherwise live checks return false and no
    // seek to live happens.
    @Nullable
    private BaseVideoView baseVideoView;

    // Set only by the deprecated constructors, which leave frameLayout null, so
    // registerVideoDisplay registers nothing in that case.
    private SurfaceView surfaceView;

    private boolean active;
    private boolean adRequestingEnabled;
    private Activity activity;
    private AdCuePointComponent adCuePointComponent;
    private IAdContext adContext;
    private IAdManager adManager;
    private IConstants adConstants;

    // Duration in milliseconds; zero or less means unknown, and setupContext then waits for
    // videoDurationChanged.
    private int duration = -1;
    private double submissionTimeout = 30;

    private String fwAdUrl;
    private String fwProfile;
    private String fwSiteSectionId;
    // -1 means unset; enable() refuses to create an ad manager while it is still -1.
    private int fwNetworkId = -1;
    // Last video intercepted for ads; a didSetSource for an equal video is passed through without
    // a new request.
    private Video currentVideo;


    // Passes a null manager, so enable() will create one from the URL and network ID.
    public FreeWheelController(Activity activity, FrameLayout frameLayout, EventEmitter eventEmitter) {
        this(activity, frameLayout, eventEmitter, null);
    }

    public FreeWheelController(Activity activity, FrameLayout frameLayout, EventEmitter eventEmitter, IAdManager adManager) {
        super(eventEmitter, FreeWheelController.class);
        this.frameLayout = frameLayout;
        if (frameLayout instanceof BaseVideoView) {
            baseVideoView = (BaseVideoView) frameLayout;
        }
        setAdManager(adManager);
        setup(activity);
    }

    @Deprecated
    public FreeWheelController(Activity activity, SurfaceView surfaceView, EventEmitter eventEmitter) {
        super(eventEmitter, FreeWheelController.class);
        this.surfaceView = surfaceView;
        setup(activity);
    }

    @Deprecated
    public FreeWheelController(Activity activity, SurfaceView surfaceView, EventEmitter eventEmitter, IAdManager adManager) {
        super(eventEmitter, FreeWheelController.class);
        this.surfaceView = surfaceView;
        setAdManager(adManager);
        setup(activity);
    }

    // Only creates the cue point component and announces the plugin; no listeners exist until
    // enable() is called.
    private void setup(Activity activity) {
        this.activity = activity;
        adCuePointComponent = new AdCuePointComponent(eventEmitter);
        adCuePointComponent.setLiveVideoChecker(() -> isLive());
        active = false;

        // Register this plugin
        Map<String, Object> properties = new HashMap<>();
        properties.put("pluginName", "freewheel");
        eventEmitter.emit("registerPlugin", properties);
    }

    /**
     * Disable the plugin instance so that it will not respond any more
     * events except for enabling.
     */
    public void disable() {
        // Listeners are removed but adRequestingEnabled is left as it is; enable() sets it back to
        // true.
        removeListeners();
        active = false;
        adCuePointComponent.disable();
    }

    /**
     * Enable the plugin instance so that it starts responding to its listened
     * events.
     */
    public void enable() {
        // Removing first keeps repeated enable() calls from stacking duplicate listeners. The
        // listeners are installed before the manager check, so they are already in place if the
        // exception below is thrown.
        removeListeners();
        addInitialListeners();
        active = true;
        adRequestingEnabled = true;
        if (adManager == null) {
            Log.i(TAG, "No existing AdManager found, creating a new one");
            if (fwAdUrl == null || fwNetworkId == -1) {
                throw new IllegalArgumentException("The FreeWheel Ad URL and Network ID should be set before enabling.");
            }
            adManager = AdManager.getInstance(activity.getApplicationContext());
            adManager.setNetwork(fwNetworkId);
            // Wakes any didSetSource handler that was waiting because no manager existed when the
            // source was set.
            eventEmitter.emit("didLoadAdManager");
        }
    }

    /**
     * Get the ad cue point component
     */
    public AdCuePointComponent getAdCuePointComponent() {
        return adCuePointComponent;
    }

    /**
     * Get the ad manager
     */
    public IAdManager getAdManager() {
        return adManager;
    }

    /**
     * Get the current ad context
     */
    public IAdContext getCurrentContext() {
        return adContext;
    }

    /**
     * Get the current Brightcove Video Object
     */
    public Video getCurrentVideo() {
        return currentVideo;
    }

    /**
     * Gets the state of this plugin instance
     *
     * @return true if this plugin instance is enabled, false otherwise.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Gets the state of ad requesting for this plugin
     *
     * @return true if ad requesting enabled.
     */
    public boolean isAdRequestingEnabled() {
        return adRequestingEnabled;
    }

    /**
     * Set the ad manager
     */
    public void setAdManager(IAdManager adManager) {
        // A manager set before enable() skips creation there, so no URL or network ID check
        // happens.
        this.adManager = adManager;
    }

    /**
     * @deprecated No longer used.
     */
    @Deprecated
    public void setAdManagerURL(String adManagerURL) {
        // No longer used
    }

    /**
     * Set the ad network ID
     */
    public void setAdNetworkId(int networkId) {
        fwNetworkId = networkId;
    }

    /**
     * Set whether to request ads or not
     */
    public void setAdRequestingEnabled(boolean adRequestingEnabled) {
        this.adRequestingEnabled = adRequestingEnabled;
    }

    /**
     * Set the ad URL
     */
    public void setAdURL(String adURL) {
        fwAdUrl = adURL;
    }

    /**
     * Set the ad profile
     */
    public void setProfile(String profile) {
        this.fwProfile = profile;
    }

    /**
     * Set the ad site section ID
     */
    public void setSiteSectionId(String siteSectionId) {
        this.fwSiteSectionId = siteSectionId;
    }

    /**
     * Set the ad submission timeout. Defaults to 30.
     */
    public void setSubmissionTimeout(double submissionTimeout) {
        this.submissionTimeout = submissionTimeout;
    }

    private boolean isLive() {
        return baseVideoView != null && baseVideoView.getVideoDisplay().isLive();
    }

    // The three video state listeners do nothing until setupContext has created a context, because
    // adConstants is first assigned there.
    private void addInitialListeners() {
        addListener("didSetSource", new OnDidSetSourceListener());
        addListener("didPause", event -> {
            if (adConstants != null) {
                // Do not set state if constants are not initialized
                setContextVideoState(IConstants.VideoState.PAUSED);
            }
        });

        addListener("didPlay", event -> {
            if (adConstants != null) {
                // Do not set state if constants are not initialized
                setContextVideoState(IConstants.VideoState.PLAYING);
            }
        });

        addListener("completed", event -> {
            if (adConstants != null) {
                // Do not set state if constants are not initialized
                setContextVideoState(IConstants.VideoState.COMPLETED);
            }
        });

        addListener("freewheelWillSubmitAdRequest", new OnPreparedToSubmitAdRequestListener());

        addListener("videoDurationChanged", event -> duration = event.getIntegerProperty("duration"));

        // After an ad break in a live stream, playback jumps back to the live edge.
        addListener("adBreakCompleted", event -> {
            if (isLive()) {
                baseVideoView.seekToLive();
            }
        });
    }

    private void emitDisplayAds(List<ISlot> slots) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(AD_SLOTS_KEY, slots);
        eventEmitter.emit("freewheelShowDisplayAd", properties);
    }

    // Without a frame layout (deprecated SurfaceView constructors) the context gets no display to
    // render ads into.
    private void registerVideoDisplay(IAdContext context) {
        if (frameLayout != null) {
            context.registerVideoDisplayBase(frameLayout);
        }
    }

    private void setContextVideoState(IConstants.VideoState state) {
        if (adContext != null) {
            adContext.setVideoState(state);
        }
    }

    // Requires currentVideo to be set, since the asset configuration reads its ID; with no
    // original event, nothing is re-emitted after the request completes.
    public void setupContext() {
        setupContext(null);
    }

    private void setupContext(final Event original) {
        Log.v(TAG, "setupContext");
        // Live streams may proceed with a zero duration; for other videos the retry waits again if
        // the next duration change still leaves duration at zero or below.
        if (duration <= 0 && !isLive()) {
            // The duration has not yet been specified in the plugin
            // Retry when we get the duration changed event
            eventEmitter.once("videoDurationChanged", event -> {
                setupContext(original);
            });
        } else {
            // Create the ad context
            final IAdContext context = adManager.newContext();
            adConstants = context.getConstants();
            context.setActivity(activity);
            registerVideoDisplay(context);

            // Define the ad request configuration
            final AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration(fwAdUrl, fwProfile);
            adRequestConfiguration.setSiteSectionConfiguration(new SiteSectionConfiguration(fwSiteSectionId, IConstants.IdType.CUSTOM));
            // The asset duration is in whole seconds by integer division, e.g. 125500 ms gives
            // 125.
            adRequestConfiguration.setVideoAssetConfiguration(new VideoAssetConfiguration(currentVideo.getId(), IConstants.IdType.CUSTOM,
                duration / 1000, IConstants.VideoAssetDurationType.EXACT,
                IConstants.VideoAssetAutoPlayType.ATTENDED));

            Map<String, Object> properties = new HashMap<>();
            properties.put(AD_CONTEXT_KEY, context);
            properties.put(AD_REQUEST_CONFIGURATION_KEY, adRequestConfiguration);
            properties.put("video", currentVideo);
            properties.put("original", original);
            // The context and configuration travel in the event, so other listeners see them
            // before the default listener submits the request.
            eventEmitter.emit("freewheelWillSubmitAdRequest", properties);
        }
    }

    private class OnPreparedToSubmitAdRequestListener implements EventListener {
        @Default
        @Override
        public void processEvent(final Event event) {
            // Reads back the properties setupContext put in; with no context, the held source
            // event is released at once so playback is not blocked.
            final IAdContext context = (IAdContext) event.properties.get(AD_CONTEXT_KEY);
            AdRequestConfiguration adRequestConfiguration = (AdRequestConfiguration) event.properties.get(AD_REQUEST_CONFIGURATION_KEY);
            final Event original = (Event) event.properties.get("original");
            if (context == null) {
                Log.w(TAG, "No context found, returning control");
                if (original != null) {
                    eventEmitter.emit(original.getType(), original.properties);
                }
            } else {
                // The completion listener is attached before submitting so the result is not
                // missed.
                context.addEventListener(context.getConstants().EVENT_REQUEST_COMPLETE(), adEvent -> {
                    Map<String,Object> properties = new HashMap<>();
                    // Success requires the success key to be present and its value's string form
                    // to parse as true.
                    if (adEvent.getData().containsKey(context.getConstants().INFO_KEY_SUCCESS()) &&
                         Boolean.valueOf(adEvent.getData().get(context.getConstants().INFO_KEY_SUCCESS()).toString())) {
                        // Ad data request was success
                        Log.d(TAG, "Request completed Successfully");
                        // Only a successful request replaces adContext; the steps below read the
                        // field, not the local context.
                        adContext = context;

                        properties.put(AD_CONTEXT_KEY, context);
                    } else {
                        Log.w(TAG, "Ad data Request Failed:");
                        Log.w(TAG, adEvent.getData().toString());
                    }

                    // Emitted on success and failure alike; the context key is present only on
                    // success.
                    eventEmitter.emit("freewheelDidSubmitAdRequest", properties);

                    if (adContext != null) {
                        // Set up the cue points
                        adCuePointComponent.disable();
                        adCuePointComponent.addCuePoints(adContext);
                        adCuePointComponent.enable();

                        List<ISlot> displaySlots = new ArrayList<>();
                        List<ISlot> nonTemporalSlots = adContext.getNonTemporalSlots();
                        if (nonTemporalSlots != null) {
                            displaySlots.addAll(nonTemporalSlots);
                        }
                        if (!displaySlots.isEmpty()) {
                            emitDisplayAds(displaySlots);
                        }
                    }

                    // Re-emitting the held didSetSource lets the player set the source now; its
                    // properties still carry the marker key, so this listener lets it through.
                    if (original != null) {
                        eventEmitter.emit(original.getType(), original.properties);
                    }
                });
                // If a listener removed the configuration, no request is submitted here and the
                // completion listener above is not triggered by this call.
                if (adRequestConfiguration != null) {
                    context.submitRequestWithConfiguration(adRequestConfiguration, submissionTimeout);
                }
            }
        }
    }


    // Holds back a player's source change until ads for that video have been requested.
    private class OnDidSetSourceListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            if (adRequestingEnabled) {
                final Video video = (Video) event.properties.get("video");
                // Skips a missing video, the video already being handled, videos whose economics
                // property is FREE, and events already marked as handled.
                if (null != video && !video.equals(currentVideo) &&
                    !"FREE".equals(video.getProperties().get("economics")) &&
                    !event.properties.containsKey(HANDLED_BY_FREEWHEEL)) {
                    // Stopping default handling and propagation keeps the player from using the
                    // source yet; the marker lets the same event pass when re-emitted.
                    event.preventDefault();
                    event.stopPropagation();
                    event.properties.put(HANDLED_BY_FREEWHEEL, null);

                    currentVideo = video;
                    // A zero duration is stored only for live streams. For other videos it is reset
                    // to -1, so a non-positive value makes setupContext wait for
                    // videoDurationChanged.
                    if (video.getDuration() != 0 || isLive()) {
                        duration = video.getDuration();
                    } else {
                        duration = -1;
                    }

                    // With no manager yet, the request waits for didLoadAdManager, and it runs
                    // only if a manager exists by then.
                    if (null == adManager) {
                        eventEmitter.once("didLoadAdManager", loadEvent -> {
                            if (null != adManager) {
                                setupContext(event);
                            }
                        });
                    }
                    else {
                        setupContext(event);
                    }
                } else {
                    // Clearing the marker on pass-through means the property map no longer counts
                    // as handled, so a later emission of it is checked again.
                    event.properties.remove(HANDLED_BY_FREEWHEEL);
                }
            }
        }
    }

}

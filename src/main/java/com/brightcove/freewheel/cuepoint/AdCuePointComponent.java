package com.brightcove.freewheel.cuepoint;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.model.CuePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * This component is responsible for playing the FreeWheel ads by leveraging the {@code cue_points} property
 * when a 'cuePoint' event is received; the {@code cue_points} property may be missing from the event.
 * @see CuePoint
 */
@Emits(
        events = { "adBreakCompleted", "adBreakStarted", "adCompleted", "adError", "adPaused", "adProgress",
                "adResumed", "adStarted", "play", "setCuePoints", "willInterruptContent", "willResumeContent",
                "freewheelLock", "freewheelUnlock", "showSeekControls", "hideSeekControls" }
)
@ListensFor (
        events = { "completed", "cuePoint", "didInterruptContent", "didResumeContent", "play", "seekTo",
                "activityStarted", "fragmentStarted", "activityRestarted", "activityResumed", "fragmentResumed",
                "activityPaused", "fragmentPaused", "activityStopped", "fragmentStopped" }
)
public class AdCuePointComponent extends AbstractComponent {

    public static final String CLEAR_PLAYED_SLOTS = "clearPlayedSlots";
    public static final String CUSTOM_ID = "customId";
    public static final String LINEAR = "linear";
    public static final String NONLINEAR = "non-linear";
    public static final String SLOT = "slot";
    public static final String TYPE = "type";

    // Milliseconds between adProgress events.
    private static final int PROGRESS_INTERVAL = 500;

    private static final String TAG = AdCuePointComponent.class.getSimpleName();

    /**
     * A position key used by this component of the {@code cue_point} configuration.
     */
    private static final String TEMPORAL_POSITION_KEY = "slotPosition";

    /**
     * Executor service used for progress events.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(1);

    /**
     * Reference to the AdContext.
     */
    private IAdContext adContext;

    /**
     * Reference to the progress updater.
     */
    private ScheduledFuture<?> adProgressUpdater;

    /**
     * Current slot list of video ads being played.
     */
    private List<ISlot> currentVideoAdSlots;

    @Nullable
    private LiveVideoChecker liveVideoChecker;

    private Event originalEvent;

    /** Event handler for ad events */
    private IEventListener adSlotStartedListener;
    private IEventListener adSlotFinishedListener;
    private IEventListener adPausedListener;
    private IEventListener adResumedListener;

    /**
     * Indicates whether the content is being controlled by FreeWheel.
     */
    private boolean isLocked = Boolean.FALSE;
    private boolean hasCompleted;

    /**
     * The list of all the pre-roll slots.
     */
    private List<ISlot> preRollSlots;

    /**
     * The list of all the post-roll slots.
     */
    private List<ISlot> postRollSlots;

    /**
     * The list of slots that have been played.
     */
    private List<ISlot> playedSlots;

    public AdCuePointComponent(
           final EventEmitter eventEmitter
    ) {
        super(eventEmitter, AdCuePointComponent.class);
        // adStarted is emitted before the updater starts, so progress never comes before the
        // start.
        adSlotStartedListener = event -> {
            emitAdEvent("adStarted", event);
            startUpdater(event);
        };
        adSlotFinishedListener = new IEventListener() {
            @Override
            public void run(IEvent event) {
                stopUpdater();

                String slotCustomId = (String)event.getData().get(adContext.getConstants().INFO_KEY_SLOT_CUSTOM_ID());
                ISlot slot = adContext.getSlotByCustomId(slotCustomId);
                emitAdEvent("adCompleted", event);
                if (isLinear(slot)) {
                    // Only the end of a linear slot advances the break: the next queued slot plays
                    // while still locked, and when the queue is empty the content resumes. The end
                    // of a non-linear slot changes nothing here.
                    if (currentVideoAdSlots != null && !currentVideoAdSlots.isEmpty()) {
                        playNextSlot();
                    } else {
                        resume();
                    }
                }
            }
        };
        // The updater stops before adPaused is emitted, so no progress follows a pause.
        adPausedListener = event -> {
            stopUpdater();
            emitAdEvent("adPaused", event);
        };
        adResumedListener = event -> {
            emitAdEvent("adResumed", event);
            startUpdater(event);
        };
        preRollSlots = new ArrayList<ISlot>();
        postRollSlots = new ArrayList<ISlot>();
        playedSlots = new ArrayList<ISlot>();
    }

    private Map<String, Object> buildCuePointProperties(int slotPosition) {
        Map<String, Object> position = new HashMap<String, Object>();
        position.put(TEMPORAL_POSITION_KEY, slotPosition);
        return position;
    }

    private CuePoint createCuePoint(CuePoint.PositionType type) {
        // Pre-roll and post-roll cue points carry position -1, which the range check in
        // playTemporalAds always rejects.
        return createCuePoint(type, -1);
    }

    private CuePoint createCuePoint(CuePoint.PositionType type, int position) {
        return new CuePoint(type, CuePoint.CuePointType.AD, buildCuePointProperties(position));
    }

    private CuePoint createCuePoint(int milliseconds, int slotPosition) {
        return new CuePoint(milliseconds, CuePoint.CuePointType.AD, buildCuePointProperties(slotPosition));
    }

    private void emitAdEvent(
            @NonNull final String type,
            @NonNull final IEvent event
    ) {
        eventEmitter.emit(type, getCommonProperties(type, event));
    }

    private void emitCuePoints(ArrayList<CuePoint> cuePoint) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("cue_points", cuePoint);
        eventEmitter.emit("setCuePoints", properties);
    }

    private Map<String, Object> getCommonProperties(final String type, final IEvent event) {
        Map<String, Object> result = new HashMap<>();
        String slotCustomId = (String)event.getData().get(adContext.getConstants().INFO_KEY_SLOT_CUSTOM_ID());
        ISlot slot = adContext.getSlotByCustomId(slotCustomId);
        result.put(SLOT, slot);

        // Assumes the custom id from the event resolves to a slot in adContext.
        result.put(CUSTOM_ID, slot.getCustomId());

        // Determine the type of slot
        if (isLinear(slot)) {
            result.put(TYPE, LINEAR);
        } else {
            result.put(TYPE, NONLINEAR);
        }

        // The playhead position is only reported once it is greater than zero.
        if ("adProgress".equals(type)) {
            // Converts seconds to whole milliseconds, truncating: 2.3456 s becomes 2345 ms.
            int adPlayheadTime = (int)(slot.getPlayheadTime() * 1000f);
            int duration = (int) (slot.getTotalDuration() * 1000f);
            if (adPlayheadTime > 0) {

                // If the playhead is not '0' then we send the position of the playhead.
                result.put("playheadPosition", adPlayheadTime);
                result.put("duration", duration);
            }
        }

        // Determine the active ad.
        int adId = -1;

        // Pause and resume carry the ad id in the event data. A missing or non-Integer value
        // leaves adId at -1.
        if ("adPaused".equals(type) || "adResumed".equals(type)) {
            Object eventData = event.getData()
                    .get(adContext.getConstants().INFO_KEY_AD_ID());
            if (eventData instanceof Integer) {
                adId = (Integer) eventData;
            }
        } else {
            List<IAdInstance> adInstances = slot.getAdInstances();
            if (adInstances != null && !adInstances.isEmpty()) {
                if ("adStarted".equals(type)) {
                    // For starting, the first impression is the first ad.
                    adId = adInstances.get(0).getAdId();
                } else if ("adCompleted".equals(type)) {
                    // Once the slot has completed, all advertisements are assumed to have completed
                    // as well, and thus the last one's ID is used.
                    adId = adInstances.get(adInstances.size() - 1).getAdId();
                } else {
                    // Finds the ad under the playhead by summing ad durations. For example, with
                    // ads of 15 s and 30 s and a playhead of 20 s, the totals are 15 (no match)
                    // and then 45 (match), so the second ad is used. A playhead at or past the
                    // total leaves adId at -1.
                    IAdInstance activeImpression = null;
                    double playhead = slot.getPlayheadTime();
                    double duration = 0;
                    for (IAdInstance impression : adInstances) {
                        duration += impression.getDuration();
                        if (playhead < duration) {
                            activeImpression = impression;
                            break;
                        }
                    }
                    if (activeImpression != null) {
                        adId = activeImpression.getAdId();
                    }
                }
            }
        }

        // -1 means no ad could be found, so the adId key is left out rather than sent as -1.
        if (adId != -1) {
            result.put("adId", adId);
        }
        return  result;
    }

    /**
     * Gets the last slot that was played.
     *
     * @return the last slot that was played.
     */
    @Nullable
    private ISlot getLastSlot() {
        ISlot lastSlot = null;
        // An empty history gives null, and the skip methods then do nothing.
        int lastIndex = playedSlots.size();
        if (lastIndex > 0) {
            lastSlot = playedSlots.get(lastIndex-1);
        }
        return lastSlot;
    }

    private boolean isLinear(ISlot slot) {
        return slot.getSlotTimePositionClass() == IConstants.TimePositionClass.PREROLL
                || slot.getSlotTimePositionClass() == IConstants.TimePositionClass.MIDROLL
                || slot.getSlotTimePositionClass() == IConstants.TimePositionClass.POSTROLL;
    }

    private void playNextSlot() {
        // Removing from the head consumes the queue in place; when the queue is preRollSlots or
        // postRollSlots, those lists shrink as their slots play, and only addCuePoints refills
        // them.
        final ISlot slot = currentVideoAdSlots.remove(0);
        // The slot is recorded as played before it starts, so skipCurrentAd and skipCurrentAdBreak
        // act on it and playTemporalAds will not queue it again.
        playedSlots.add(slot);

        Log.v(TAG, "playNextSlot: slot = " + slot + ", isLocked = " + isLocked);

        slot.preload();
        if (!isLinear(slot)) {
            // Non-linear ads: when the content is locked, resume the content first and play the
            // ad once the content has resumed; otherwise play the ad right away.
            if (isLocked) {
                // Registered before resume() for the same reason: the didResumeContent caused by
                // the resume must not be missed, or the non-linear slot would never play.
                eventEmitter.once("didResumeContent", new EventListener() {
                    @Default
                    @Override
                    public void processEvent(Event event) {
                        slot.play();
                    }
                });
                resume();
            } else {
                slot.play();
            }
        } else {
            // Linear ads are more involved. If the controls have not yet been locked (locking
            // prevents users from interacting with the media controller), then we know we have not
            // yet played the ad, and so we emit a will interrupt event. We'll need to wait before
            // playing the ad; we can do this by registering for the "did interrupt content" event.
            // Once we've received the "did interrupt content" event, we can go ahead and lock the
            // plugin and play the ads. If the controls have been locked (interrupt event sent,
            // and presumably the video has been paused so that the ad can be played), however,
            // we simply play the ad immediately.
            if (!isLocked) {
                // The one-shot listener is registered before willInterruptContent is emitted, so
                // an interrupt reported during that emit is still caught. Locking, adBreakStarted
                // and play happen only once the content has actually stopped.
                eventEmitter.once("didInterruptContent", new EventListener() {
                    @Default
                    @Override
                    public void processEvent(Event event) {
                        lock();
                        eventEmitter.emit("adBreakStarted");
                        slot.play();
                    }
                });
                eventEmitter.emit("willInterruptContent");
                eventEmitter.emit("hideSeekControls");
            } else {
                slot.play();
            }
        }
    }

    private void playPostRollAds() {
        if (!postRollSlots.isEmpty()) {
            currentVideoAdSlots = postRollSlots;
            playNextSlot();
        } else {
            // Don't play post-roll ads if we don't have any to play.
            resume();
        }
    }

    private void playPreRollAds() {
        if (!preRollSlots.isEmpty()) {
            currentVideoAdSlots = preRollSlots;
            playNextSlot();
        } else {
            // We have no pre-rolls to play, so we assume we should resume.
            resume();
        }
    }

    /**
     * Initializes the list of ads to play (either empty or with the instances to play) and play the first one.
     *
     * @param cuePoints the list of cue points to use for determining the desired behavior.
     */
    private void playTemporalAds(List<CuePoint> cuePoints) {
        currentVideoAdSlots = new ArrayList<>();
        // A null temporal slot list counts as zero slots, so every position is rejected.
        int temporalSlotCount = adContext.getTemporalSlots() != null ? adContext.getTemporalSlots().size() : 0;

        for (CuePoint cuePoint :
                cuePoints) {
            Log.v(TAG, "playTemporalAds: cuePoint = " + cuePoint);
            if (cuePoint.getProperties().containsKey(TEMPORAL_POSITION_KEY)) {
                // The property is parsed through toString, so an Integer or a numeric string both
                // work. A non-numeric value throws NumberFormatException.
                int position = Integer.parseInt(cuePoint
                        .getProperties()
                        .get(TEMPORAL_POSITION_KEY)
                        .toString());
                Log.v(TAG, "playTemporalAds: position = " + position);
                // Out-of-range positions, including -1, are skipped without error.
                if (position > -1 && position < temporalSlotCount) {
                    ISlot slot = adContext.getTemporalSlots().get(position);
                    // Already-played slots are not queued again, so seeking back over a mid-roll
                    // does not replay it until playedSlots is cleared.
                    if (!playedSlots.contains(slot)) {
                        currentVideoAdSlots.add(slot);
                    }
                }
            }
        }
        Log.v(TAG, "playTemporalAds: currentVideoAdSlots = " + currentVideoAdSlots);
        if (!currentVideoAdSlots.isEmpty()) {
            playNextSlot();
        } else {
            // The slot has already been played and thus we must resume playback. We use the original cue point
            // event for this, as it will prevent getting into a vicious cycle of A: pausing, B: playing ad,
            // C: play when ad completes, D: receive cue point, E: play first non-played ad (which doesn't
            // exist), F: resume playback, G: pause content, H: return to B.
            if (originalEvent != null) {
                // Re-emits the event that triggered the cue point, passing the same properties so
                // playback continues as if no ad break had occurred.
                eventEmitter.emit(originalEvent.getType(), originalEvent.properties);
            }
        }
    }

    /**
     * Resumes playback in the main content.
     */
    private void resume() {
        // Unlocking comes first because LockEventListener stops play and seekTo events while
        // locked. Any that follow the resume must get through.
        unlock();

        Log.d(TAG, "Restoring playback of main video via event: " + originalEvent);
        Map<String, Object> properties = new HashMap<String, Object>();
        // Without an original event, and unless the content has completed, resume with a play event.
        if (this.originalEvent == null && !hasCompleted) {
            originalEvent = new Event("play");
            // Skip the cue points so that the play event doesn't trigger another ad break.
            originalEvent.properties.put("skipCuePoints", Boolean.TRUE);
        }
        properties.put("original", originalEvent);
        eventEmitter.emit("adBreakCompleted");
        eventEmitter.emit("willResumeContent", properties);
        eventEmitter.emit("showSeekControls");
        // Cleared so that a later resume cannot replay this event.
        originalEvent = null;
    }

    private void startUpdater(final IEvent event) {
        // Only one updater should be running at a time.
        if (adProgressUpdater == null) {
            // Ticks start at once and repeat every PROGRESS_INTERVAL ms on the shared executor
            // thread, and each tick is handed to the main thread. The captured event fixes which
            // slot is tracked until stopUpdater runs.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            final ScheduledFuture<?>[] updater = new ScheduledFuture<?>[1];
            updater[0] = EXECUTOR.scheduleAtFixedRate(() -> mainHandler.post(() -> {
                // Progress is only reported while the player is locked by this plugin and this
                // updater is still the current one.
                if (isLocked() && adProgressUpdater == updater[0]) {
                    String slotCustomId = (String) event.getData()
                            .get(adContext.getConstants().INFO_KEY_SLOT_CUSTOM_ID());
                    ISlot adSlot = adContext.getSlotByCustomId(slotCustomId);
                    double playhead = adSlot.getPlayheadTime();
                    // No progress event is emitted while the playhead is still at 0.
                    if (playhead > 0) {
                        emitAdEvent("adProgress", event);
                    }
                }
            }), 0, PROGRESS_INTERVAL, TimeUnit.MILLISECONDS);
            adProgressUpdater = updater[0];
        }
    }

    private void stopUpdater() {
        if (adProgressUpdater != null) {
            // A tick that is already running is allowed to finish. Clearing the field lets the
            // next startUpdater schedule a new task.
            adProgressUpdater.cancel(Boolean.FALSE);
            adProgressUpdater = null;
        }
    }

    /**
     * Adds the list of slots provided by FreeWheel to this object as cue points.
     *
     * @param adContext the adContext containing the list of ads available for playing on this video.
     */
    public void addCuePoints(IAdContext adContext) {
        this.adContext = adContext;

        // Register for event callbacks.
        adContext.addEventListener(adContext.getConstants().EVENT_SLOT_STARTED(), adSlotStartedListener);
        adContext.addEventListener(adContext.getConstants().EVENT_SLOT_ENDED(), adSlotFinishedListener);
        adContext.addEventListener(adContext.getConstants().EVENT_AD_PAUSE(), adPausedListener);
        adContext.addEventListener(adContext.getConstants().EVENT_AD_RESUME(), adResumedListener);

        Log.d(TAG, "Creating cue points for " + adContext.getTemporalSlots() + " temporal ads");
        ArrayList<CuePoint> cuePoints = new ArrayList<>();

        // The lists are cleared and refilled rather than replaced, so references handed out by the
        // getters stay valid.
        preRollSlots.clear();
        preRollSlots.addAll(adContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.PREROLL));
        Log.v(TAG, "preRollSlots: " + preRollSlots);
        if (preRollSlots.size() > 0) {
            cuePoints.add(createCuePoint(CuePoint.PositionType.BEFORE));
        }

        postRollSlots.clear();
        postRollSlots.addAll(adContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.POSTROLL));
        Log.v(TAG, "postRollSlots: " + postRollSlots);
        if (postRollSlots.size() > 0) {
            cuePoints.add(createCuePoint(CuePoint.PositionType.AFTER));
        }

        List<ISlot> slots = new ArrayList<>(adContext.getTemporalSlots());
        int temporalSlotCount = slots.size();
        for (int i = 0; i < temporalSlotCount; i++) {
            ISlot slot = slots.get(i);
            // Mid-roll, pause mid-roll and overlay slots get timed cue points. Pre-rolls and
            // post-rolls were covered above by a single BEFORE or AFTER cue point, and any other
            // class is only logged.
            if (slot.getSlotTimePositionClass() == IConstants.TimePositionClass.MIDROLL
                    || slot.getSlotTimePositionClass() == IConstants.TimePositionClass.PAUSE_MIDROLL
                    || slot.getSlotTimePositionClass() == IConstants.TimePositionClass.OVERLAY) {
                Log.d(TAG, "*** Creating midroll cuepoint for position: "
                        + (int)Math.round(slot.getTimePosition() * 1000));
                // The slot's time position is in seconds and is rounded to milliseconds, so 12.5 s
                // gives 12500. The loop index is stored as the slot position that playTemporalAds
                // later uses with getTemporalSlots().get. This relies on the temporal slot order
                // staying the same in between.
                cuePoints.add(createCuePoint((int)Math.round(slot.getTimePosition() * 1000), i));
            } else if (!(slot.getSlotTimePositionClass() == IConstants.TimePositionClass.PREROLL
                    || slot.getSlotTimePositionClass() == IConstants.TimePositionClass.POSTROLL)) {
                Log.i(TAG, "Ignoring temporal slot with TimePositionClass of:"
                        + slot.getSlotTimePositionClass());
            }
        }
        // A new ad context starts with nothing marked as played, so all of its slots are eligible.
        playedSlots.clear();
        emitCuePoints(cuePoints);
    }

    /**
     * Unlocks FreeWheel and removes the registered listeners.
     */
    public void disable() {
        // The flag is set directly, so no freewheelUnlock event is emitted here.
        isLocked = Boolean.FALSE;
        removeListeners();
        if (adContext != null) {
            adContext.removeEventListener(
                    adContext.getConstants().EVENT_SLOT_STARTED(), adSlotStartedListener);
            adContext.removeEventListener(
                    adContext.getConstants().EVENT_SLOT_ENDED(), adSlotFinishedListener);
            adContext.removeEventListener(
                    adContext.getConstants().EVENT_AD_PAUSE(), adPausedListener);
            adContext.removeEventListener(
                    adContext.getConstants().EVENT_AD_RESUME(), adResumedListener);
        }
    }

    /**
     * Registers the listeners for player events.
     */
    public void enable() {

        // Configure listeners.
        addListener("completed", new OnCompletedListener());
        addListener("cuePoint", new OnCuePointListener());
        final LockEventListener lockEventListener = new LockEventListener();
        addListener("play", lockEventListener);
        addListener("seekTo", lockEventListener);
        final FreeWheelActivityStateHandler activityStateHandler = new FreeWheelActivityStateHandler();
        addListener("activityStarted", activityStateHandler);
        addListener("fragmentStarted", activityStateHandler);
        addListener("activityRestarted", activityStateHandler);
        addListener("activityResumed", activityStateHandler);
        addListener("fragmentResumed", activityStateHandler);
        addListener("activityPaused", activityStateHandler);
        addListener("fragmentPaused", activityStateHandler);
        addListener("activityStopped", activityStateHandler);
        addListener("fragmentStopped", activityStateHandler);
    }

    /**
     * Locks the player, instructing it to ignore cue point requests.
     */
    public void lock() {
        // Lock and unlock emit only on a real state change, so repeated calls send freewheelLock
        // or freewheelUnlock just once.
        if (!isLocked) {
            Log.d(TAG, "Locking FreeWheel");
            isLocked = Boolean.TRUE;
            eventEmitter.emit("freewheelLock");
        }
    }

    /**
     * Skips the current advertisement.
     */
    public void skipCurrentAd() {
        // This is the most recently started slot, which may already have finished.
        ISlot slot = getLastSlot();
        if (slot != null) {
            Log.d(TAG, "Skipping current advertisement in break: slot = " + slot);
            slot.skipCurrentAd();
        }
    }

    /**
     * Skips the current advertisement break.
     */
    public void skipCurrentAds() {
        skipCurrentAdBreak();
    }

    /**
     * Skips the current advertisement break.
     */
    public void skipCurrentAdBreak() {
        ISlot slot = getLastSlot();
        if (slot != null) {
            Log.d(TAG, "Skipping all advertisements in current break: slot = " + slot);
            slot.stop();
        }
    }

    /**
     * Unlocks the player, instructing it to listen to cue point requests.
     */
    public void unlock() {
        if (isLocked) {
            Log.d(TAG, "Releasing Control from FreeWheel!");
            isLocked = Boolean.FALSE;
            eventEmitter.emit("freewheelUnlock");
        }
    }

    /**
     * Retrieves the list of slots currently being played.
     *
     * @return the list of slots currently being played, possibly empty.
     */
    public List<ISlot> getCurrentVideoAdSlots() {
        return currentVideoAdSlots;
    }

    /**
     * Retrieves the list of slots which have been played.
     *
     * @return the list of slots which have been played, possibly empty.
     */
    public List<ISlot> getPlayedSlots() {
        return playedSlots;
    }

    /**
     * Retrieves the list of post-roll slots.
     *
     * @return the list of post-roll slots, possibly empty.
     */
    public List<ISlot> getPostRollSlots() {
        return postRollSlots;
    }

    /**
     * Retrieves the list of pre-roll slots.
     *
     * @return the list of pre-roll slots, possibly empty.
     */
    public List<ISlot> getPreRollSlots() {
        return preRollSlots;
    }

    /**
     * Returns whether or not the player has been locked.
     *
     * @return {@code true} if the player has been locked; {@code false} if it hasn't.
     */
    public boolean isLocked() {
        return isLocked;
    }

    public void setLiveVideoChecker(@Nullable LiveVideoChecker liveVideoChecker) {
        this.liveVideoChecker = liveVideoChecker;
    }

    private boolean isLive() {
        // With no checker set, every video is treated as VOD.
        return liveVideoChecker != null && liveVideoChecker.isLiveVideo();
    }

    /**
     * Listener that plays the ads matching the received cue points.
     */
    private class OnCuePointListener implements EventListener {

        /** {@inheritDoc} */
        @Default
        @Override
        public void processEvent(Event event) {
            Log.v(TAG, "OnCuePointListener: " + event);
            if (adContext != null) {
                // Replaced on every cue point, even one without cue_points, and may be null if the
                // event has no "original" property.
                originalEvent = (Event) event.properties.get("original");
                Log.v(TAG, "original event: " + originalEvent);
                // The original event is the event which caused the cue point to be emitted.
                // We need this in order to resume playback properly.
                if (event.properties.containsKey("cue_points")) {
                    // We have some cue points.
                    boolean pre = false;
                    boolean post = false;
                    List<CuePoint> cuePoints = (List<CuePoint>)
                            event.properties.get("cue_points");
                        for (CuePoint point :
                                cuePoints) {
                            if (point.getCuePointType() == CuePoint.CuePointType.AD) {
                                if (point.getPositionType() == CuePoint.PositionType.BEFORE) {
                                    pre = true;
                                } else if (point.getPositionType() == CuePoint.PositionType.AFTER) {
                                    post = true;
                                }
                            }
                        }
                        // Pre-rolls win over post-rolls when both appear in one event. Only
                        // pre-roll and post-roll handling prevent the default action, while
                        // temporal ads let the cue point proceed.
                        if (pre) {
                            event.preventDefault();
                            playPreRollAds();
                        } else if (post) {
                            event.preventDefault();
                            // For live video the default is still prevented, but no post-roll
                            // plays and resume() is not called.
                            if (!isLive()) {
                                playPostRollAds();
                            }
                        } else {
                            // Mid-rolls are never played for live video.
                            if (!isLive()) {
                                playTemporalAds(cuePoints);
                            }
                        }
                }
            } else {
                Log.w(TAG, "Cue point ignored, because the AdContext is null.");
            }
        }
    }

    /**
     * Listener to clear the playedSlots.
     */
    private class OnCompletedListener implements EventListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void processEvent(Event event) {
            // Played slots are kept across completion unless the completed event asks for
            // clearing, so a replay does not show the same mid-rolls again.
            if (event.properties.containsKey(CLEAR_PLAYED_SLOTS)) {
                playedSlots.clear();
            }
            // Tells resume() not to create a play event after the content has ended.
            hasCompleted = true;
        }
    }

    /**
     * Listener class for marshalling lock events.
     */
    private class LockEventListener implements EventListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void processEvent(final Event event) {
            // While FreeWheel holds the player, user play and seekTo events are stopped entirely.
            // A play while unlocked marks the content as no longer completed.
            if (isLocked) {
                event.stopPropagation();
                event.preventDefault();
            } else {
                hasCompleted = false;
            }
        }
    }

    /**
     * Listener class to update FreeWheel activity state when the Brightcove player changes state.
     */
    private class FreeWheelActivityStateHandler implements EventListener {
        @Override
        public void processEvent(Event event) {
            // Activity state changes before addCuePoints are dropped, not queued.
            if (adContext == null) {
                return;
            }

            switch(event.getType()) {
                case "activityStarted":
                case "fragmentStarted": {
                    adContext.setActivityState(IConstants.ActivityState.STARTED);
                    break;
                }
                case "activityRestarted": {
                    adContext.setActivityState(IConstants.ActivityState.RESTARTED);
                    break;
                }
                case "activityResumed":
                case "fragmentResumed": {
                    adContext.setActivityState(IConstants.ActivityState.RESUMED);
                    break;
                }
                case "activityPaused":
                case "fragmentPaused": {
                    adContext.setActivityState(IConstants.ActivityState.PAUSED);
                    break;
                }
                case "activityStopped":
                case "fragmentStopped": {
                    adContext.setActivityState(IConstants.ActivityState.STOPPED);
                    // Progress ticks stop when the host stops, since nothing should be reported
                    // while stopped.
                    stopUpdater();
                    break;
                }
            }
        }
    }
}

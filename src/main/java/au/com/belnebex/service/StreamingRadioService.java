/*
 * Plays an HLS radio stream in a background service and keeps bound screens and the notification
 * in step with its playback state. onStartCommand stores the stream URL, stream id, extras and
 * result receivers from each "RadioPlay" intent on the calling thread. It then queues every intent
 * that has an action on one worker thread, where handleCommand maps it to play, stop or pause.
 * Each change of playbackState goes to the stored ResultReceivers as the result code, with the
 * shared extras bundle, and is mirrored in the notification through dispatchAction. Each play call
 * builds a fresh ExoPlayer, and a Wi-Fi lock is held while the stream runs.
 */
package au.com.belnebex.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;

import androidx.annotation.Nullable;

import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.util.AppUtils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import notification.NotificationHelper;
import app.log.Logger;

public class StreamingRadioService extends Service implements AudioManager.OnAudioFocusChangeListener, Player.EventListener {
    public static final String TAG = StreamingRadioService.class.getSimpleName();

    // Playback states reported to the result receivers
    private static final int STATE_PLAYING = 0;
    private static final int STATE_STOPPED = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_BUFFERING = 3;

    private final IBinder binder = new ServiceBinder();
    /**
     * Keyed by the fixed names "ResultReceivers" and "RadioOperationReceiver", so it holds at most
     * two receivers, and a newer receiver of either kind replaces the older one.
     */
    private final Map<String, ResultReceiver> receivers = new HashMap<>();
    SimpleExoPlayer player = null;
    private Looper looper;
    private WorkerHandler workerHandler;
    private String url = null;
    private String streamId = null;
    /**
     * Bundle from the latest "RadioPlay" intent; it is both the payload sent to the receivers and
     * the data the notification is built from.
     */
    private Bundle extras = null;
    private AudioManager audioManager;
    private WifiManager.WifiLock wifiLock;
    /**
     * Set false when a new player is prepared and true once loading starts in onLoadingChanged;
     * pausePlayback only calls player.stop while it is true.
     */
    private boolean playing = false;
    /**
     * Set only after an "AutoRadioPause" actually paused the stream; play and stop clear it, so
     * "AutoRadioResume" restarts the stream only if nothing else changed the state in between.
     */
    private boolean pausedByAuto;
    /**
     * Sent as the result code to each receiver, so clients compare it with the STATE_ values; for
     * example, it is 3 while the stream is buffering.
     */
    private int playbackState = STATE_STOPPED;

    /**
     * Builds a player whose adaptive track selector and bandwidth meter use this service as
     * context; play calls it each time a stream starts.
     */
    private SimpleExoPlayer createPlayer() {
        // Create a default TrackSelector
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();

        // The first three arguments are durations in milliseconds that decide when the selector
        // switches quality up, switches it down, or keeps buffered media; the last is the fraction
        // of measured bandwidth it may use.
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(5, 5, 5, 0f);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(factory);

        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(this);
        builder.setTrackSelector(trackSelector);
        builder.setBandwidthMeter(bandwidthMeter);

        return builder.build();
    }

    /**
     * Answers a "GetRadioInfo" request: it registers the caller's receivers and at once sends them
     * the current state, so a screen that attaches mid-stream learns whether the radio is playing,
     * paused or buffering.
     */
    private void handleRadioInfoRequest(Intent intent) {
        storeReceivers(intent);
        notifyReceivers();
    }

    /**
     * Moves to the paused state and updates the receivers and the notification before it touches
     * the player, so clients see the change even if stopping the player throws.
     */
    private void pausePlayback() {

        if(playbackState==STATE_BUFFERING){
            player.release();
        }
        playbackState = STATE_PAUSED;
        notifyReceivers();
        dispatchAction("au.com.belnebex.ACTION_SHOW_PAUSED_NOTIFICATION", extras);

        if (this.player != null && playing) {
            try {
                player.stop();
                Logger.info(TAG, "Pause");
            } catch (IllegalStateException e) {
                Logger.warn(TAG, "Pause error: " + e.getMessage());
            }
        }

        // Releasing the lock lets Wi-Fi idle while nothing streams; play acquires it again.
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * Reads two optional receivers from the intent extras; when one is missing, any receiver of
     * that kind stored earlier stays in place.
     */
    private void storeReceivers(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("ResultReceivers");
        ResultReceiver radioReceiver = intent.getParcelableExtra("RadioOperationReceiver");

        if (radioReceiver != null) {
            receivers.put("RadioOperationReceiver", radioReceiver);
        }

        if (receiver != null) {
            receivers.put("ResultReceivers", receiver);
        }
    }

    /**
     * Every stored receiver gets the same result code and bundle; when none are registered,
     * nothing is sent.
     */
    private void notifyReceivers() {
        if (receivers.isEmpty()) {
            return;
        }
        for (ResultReceiver receiver : receivers.values()) {
            receiver.send(playbackState, extras);
        }
    }

    /**
     * Turns a legacy AudioManager stream type into usage and content-type attributes; STREAM_MUSIC
     * gives media usage and music content. The true argument makes the player handle audio focus
     * itself, so onAudioFocusChange has nothing to do.
     */
    private void setStreamType(int streamType) {
        int usage = Util.getAudioUsageForStreamType(streamType);
        int contentType = Util.getAudioContentTypeForStreamType(streamType);
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(usage).setContentType(contentType)
                .build();
        player.setAudioAttributes(audioAttributes, true);
    }



    /**
     * The bundle is stored only while extras is still null. A null argument, such as the one stop
     * passes, never clears the stored data, and a non-null one is ignored once extras is set. Any
     * action other than the five listed does nothing.
     */
    private void dispatchAction(String action, Bundle b) {
        if (this.extras == null) {
            this.extras = b;
        }
        if (action.equals("au.com.belnebex.ACTION_LAUNCH_RADIO_SCREEN")) {
            NotificationHelper.launchRadioScreen(this, extras, AppUtils.isActivityRunning(MainActivity.class));
        } else if (action.equals("au.com.belnebex.ACTION_HIDE_PLAYING_NOTIFICATION")) {
            NotificationHelper.hideNotification(this);
        } else if (action.equals("au.com.belnebex.ACTION_SHOW_PLAYING_NOTIFICATION")
                || action.equals("au.com.belnebex.ACTION_SHOW_BUFFERING_NOTIFICATION")
                || action.equals("au.com.belnebex.ACTION_SHOW_PAUSED_NOTIFICATION")) {
            NotificationHelper.showNotification(this, action, this.extras);
        }
    }

    /**
     * Runs on the worker thread for each intent that onStartCommand queues, so commands are
     * handled one at a time in the order they arrive.
     */
    protected void handleCommand(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            String action = intent.getAction();
            if (action.equals("RadioPlay")) {
                play();
            } else if (action.equals("RadioStop")) {
                stop();
            } else if (action.equals("RadioToggle")) {
                // "RadioToggle" pauses a playing or buffering stream, resumes a paused one, and
                // calls stop again when the radio is already stopped.
                if (playbackState == STATE_PLAYING
                        || playbackState == STATE_BUFFERING) {
                    pausePlayback();
                } else if (playbackState == STATE_PAUSED) {
                    play();
                } else if (playbackState == STATE_STOPPED) {
                    stop();
                }
            } else if (action.equals("AutoRadioPause")) {
                // An automatic pause applies only to a playing or buffering stream, and only then
                // marks it for automatic resume; a stream the user had already paused stays paused
                // after "AutoRadioResume".
                if (playbackState == STATE_PLAYING
                        || playbackState == STATE_BUFFERING) {
                    pausePlayback();
                    pausedByAuto = true;
                }
            } else if (action.equals("AutoRadioResume")) {
                if (pausedByAuto) {
                    play();
                    pausedByAuto = false;
                }
            } else if (action.equals("GetRadioInfo")) {
                handleRadioInfoRequest(intent);
            } else if (action.equals("LaunchRadioScreen")) {
                dispatchAction("au.com.belnebex.ACTION_LAUNCH_RADIO_SCREEN", extras);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts the stream at url on a new player and does nothing until a "RadioPlay" intent has
     * supplied the URL. The state becomes buffering, and receivers hear of it, before
     * playWhenReady is set; it becomes playing later, in onLoadingChanged.
     */
    public void play() {
        pausedByAuto = false;
        if (url == null) {
            return;
        }
        try {
            MediaSource mediaSource;

            playing = false;
            // Releasing first stops two players from streaming at once when play is called while a
            // stream is already running.
            if (player != null) {
                player.release();
            }
            player = createPlayer();
            DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();

            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, "Sample Radio",
                    defaultBandwidthMeter);

            setStreamType(AudioManager.STREAM_MUSIC);

            // The URL is always treated as an HLS playlist.
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(url)));

            player.prepare(mediaSource);
            // With this service as listener, this player's loading changes and errors reach
            // onLoadingChanged and onPlayerError.
            player.addListener(this);
            playbackState = STATE_BUFFERING;
            notifyReceivers();
            dispatchAction("au.com.belnebex.ACTION_SHOW_BUFFERING_NOTIFICATION", extras);
            Logger.info(TAG, "Buffering... ");
            player.setPlayWhenReady(true);
            // The lock keeps the Wi-Fi connection active for the stream while it is held.
            if (!this.wifiLock.isHeld()) {
                this.wifiLock.acquire();
            }
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, e.toString());
        } catch (IllegalStateException e) {
            Logger.error(TAG, e.toString());
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }



    /**
     * Ends playback: receivers hear STATE_STOPPED and the notification is hidden first. Then the
     * player and the Wi-Fi lock are released, audio focus is abandoned and the service stops
     * itself. stopSelf runs only when a player exists, but stopForeground always runs.
     */
    public void stop() {
        playbackState = STATE_STOPPED;
        pausedByAuto = false;
        notifyReceivers();
        // Passing null leaves the stored extras as they are, because dispatchAction only fills
        // extras while it is empty.
        dispatchAction("au.com.belnebex.ACTION_HIDE_PLAYING_NOTIFICATION", null);
        if (this.player != null) {
            if (playing) {
                playing = false;
            }
            player.release();
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
            audioManager.abandonAudioFocus(this);
            Logger.info(TAG, "Stop");
            stopSelf();
        }
        stopForeground(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "PlayBack Service created");
        // Sets up the system handles and the worker thread before any start command arrives;
        // onStartCommand posts to workerHandler and relies on it existing.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        WifiManager wifiManager = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "ca_wifi_lock");
        // Commands run on this thread rather than the main thread; onDestroy quits its looper.
        HandlerThread thread = new HandlerThread("PlaybackService:WorkerThread");
        thread.start();
        looper = thread.getLooper();
        workerHandler = new WorkerHandler(looper);
    }

    @Override
    public void onDestroy() {
        try{
            // Stops playback first, so the player and the Wi-Fi lock are released before the
            // worker looper shuts down.
            stop();
        }catch (Exception e){

        }

        if (looper != null) {
            looper.quit();
        }
        Logger.info(TAG, "PlayBack Service Destroy");
        super.onDestroy();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Logger.debug("RADIO","onLoadingChanged");
        // Only the start of loading is acted on: the moment the player begins loading data counts
        // as the start of playback, so the state goes from buffering to playing and the
        // notification changes.
        if(isLoading){
            Logger.info(TAG, "Playing");
            playing = true;
            playbackState = STATE_PLAYING;
            notifyReceivers();
            dispatchAction("au.com.belnebex.ACTION_SHOW_PLAYING_NOTIFICATION", extras);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Logger.debug("RADIO","onPositionDiscontinuity");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            Logger.info(TAG, "Action received: " + action);
            if (action != null) {
                // Only a "RadioPlay" intent that carries extras updates the stream details; other
                // actions reuse the URL and extras already stored.
                if (action.equals("RadioPlay") && intent.getExtras() != null) {
                    extras = intent.getExtras();
                    // When both the stream id and the URL differ from the current ones, the old
                    // player is released on the worker thread, in order with the commands already
                    // queued.
                    if (player != null && streamId != null && !streamId.equalsIgnoreCase(extras.getString("RadioStreamId"))
                            && url!=null && !url.equalsIgnoreCase(extras.getString("RadioUrl"))) {
                        final SimpleExoPlayer oldPlayer = player;
                        workerHandler.post(oldPlayer::release);
                    }
                    url = extras.getString("RadioUrl");
                    streamId = extras.getString("RadioStreamId");
                    storeReceivers(intent);
                }
                // Every intent with an action is queued, "RadioPlay" included, so play itself runs
                // on the worker thread after the fields above are set.
                Message msg = workerHandler.obtainMessage();
                msg.obj = intent;
                workerHandler.sendMessage(msg);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task from the recent-apps list ends playback and stops the service.
        super.onTaskRemoved(rootIntent);
        try {
            stop();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
        Logger.debug("RADIO","onTimelineChanged#"+reason);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // The six listed focus changes are ignored because the player manages focus through
        // setAudioAttributes; only other values are logged.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
            default:
                Logger.warn(TAG, "Unknown type of focus change");
        }
    }

    /**
     * This override and the others that call Player.EventListener.super keep the interface's own
     * default behaviour.
     */
    @Override
    public void onAvailableCommandsChanged(Player.Commands commands) {
        Player.EventListener.super.onAvailableCommandsChanged(commands);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients get a binder with no methods, so playback state reaches them only through
        // the result receivers.
        return binder;
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        Player.EventListener.super.onEvents(player,events);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.EventListener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onMediaItemTransition(@Nullable MediaItem mediaItem, @Player.MediaItemTransitionReason int reason) {
        Player.EventListener.super.onMediaItemTransition(mediaItem,reason);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        Player.EventListener.super.onMediaMetadataChanged(mediaMetadata);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, @Player.PlayWhenReadyChangeReason int reason) {
        Player.EventListener.super.onPlayWhenReadyChanged(playWhenReady,reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Logger.debug("RADIO","onPositionDiscontinuity");
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.EventListener.super.onPlaybackStateChanged(playbackState);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Any playback error stops everything: receivers are told the radio is stopped and the
        // notification is hidden.
        Logger.debug("RADIO","onPlayerError"+error);
        stop();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState){
        Logger.debug("RADIO","onPlayerStateChanged");
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.EventListener.super.onPositionDiscontinuity(oldPosition,newPosition,reason);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Logger.debug("RADIO","onRepeatModeChanged");
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onStaticMetadataChanged(List<Metadata> metadataList) {
        Player.EventListener.super.onStaticMetadataChanged(metadataList);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline,reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Logger.debug("RADIO","onTracksChanged");
    }

    /**
     * Empty binder that onBind hands to clients.
     */
    public class ServiceBinder extends Binder {
    }

    /**
     * Bound to the worker thread's looper; it unpacks the Intent that onStartCommand placed in
     * msg.obj and passes it to handleCommand.
     */
    @SuppressLint("HandlerLeak")
    private final class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            handleCommand((Intent) msg.obj);
        }
    }

}

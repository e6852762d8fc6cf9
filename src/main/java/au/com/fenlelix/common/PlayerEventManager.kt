/*
 * Tracks one player's viewing session and reports it to the player session service as numbered
 * events. The constructor attaches a listener to the player. When the player first reaches READY
 * with playWhenReady, a Timer fires at once and then every eventInterval seconds, posting START
 * for the first event and BEACON after that to the main thread. ERROR and END come straight from
 * player callbacks or from release. Each send fills the shared values from the player, lets
 * subclasses add to them, merges them into params.body and posts to params.uri. A 403 reply is
 * parsed for a kick-out message and published on the NetworkEventBus, and onSessionKickedOut then
 * stops the timer and keeps release from sending END.
 */
package au.com.fenlelix.common

import android.content.Context

import au.com.fenlelix.network.common.AuthInterceptor
import au.com.fenlelix.network.common.NetworkEventBus
import au.com.fenlelix.network.model.PlayerEventParams
import au.com.fenlelix.network.model.playerevent.PlaybackState
import au.com.fenlelix.network.model.playerevent.PlayerEventPayload
import au.com.fenlelix.network.model.playerevent.PlayerEventType
import au.com.fenlelix.network.model.playerevent.PlayerEventValues
import au.com.fenlelix.network.model.playerevent.PlayerSessionState
import au.com.fenlelix.network.services.PlayerSessionService

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player

import com.google.firebase.iid.FirebaseInstanceId
import com.newrelic.agent.android.NewRelic

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

import io.reactivex.android.schedulers.AndroidSchedulers

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS

import okhttp3.ResponseBody

import retrofit2.HttpException

import timber.log.Timber

/**
 * Reports player events of the current viewing session to the player session service.
 */
open class PlayerEventManager(
    private val player: WeakReference<FoxPlayer>,
    private val playerSessionService: PlayerSessionService,
    private val context: Context,
    val values: PlayerEventValues = PlayerEventValues()
) {

    /**
     * Hook called in sendPlayerEvent after the player fields are filled and before values are
     * merged into the request body; by default it adds nothing.
     */
    protected open fun addValuesToPlayerEvents(playerEventValues: PlayerEventValues) {

    }

    /**
     * Request target and body for every event; sendPlayerEvent sends nothing while this is null.
     * Setting it registers its uri with AuthInterceptor, and setting null leaves earlier
     * registrations in place.
     */
    var params: PlayerEventParams? = null
        set(value) {
            field = value
            value?.apply {
                // Register the event endpoint with the auth interceptor
                uri?.let { AuthInterceptor.addPlayerEventUrl(it) }
            }
        }

    private var timer: Timer? = null
    /**
     * Set once the server has kicked this session out, so that release does not send END
     * afterwards; release and a new timer start clear it.
     */
    private var sessionKickedOut = false

    fun onSessionKickedOut() {
        sessionKickedOut = true
        timer?.cancel()
        timer = null
        // This clears every registered event URL, not just this instance's, because the list is
        // held by AuthInterceptor.
        clearViewingSession()
    }

    fun release() {
        // If the player was previous playing send an end event
        player.get()?.apply {
            // END is sent only if playback was under way, so an idle or ended player sends nothing
            // here; STATE_ENDED sends its own END in onPlayerStateChange.
            if (playbackState == Player.STATE_READY || playbackState == Player.STATE_BUFFERING) {
                if (!sessionKickedOut) {
                    sendPlayerEvent(PlayerEventType.END)
                }
            }
        }
        timer?.cancel()
        timer = null
        // Reset so that this instance can report a later session again.
        sessionKickedOut = false
        player.get()?.removeListener(playerListener)
    }

    /**
     * sendPlayerEvent post-increments this, so the first event sent is numbered 1, and the timer
     * uses the value 1 to choose START over BEACON.
     */
    private var eventNumber = 1
    private val playerSessionStateMoshiAdapter: JsonAdapter<PlayerSessionState> by lazy {
        Moshi.Builder().build().adapter(PlayerSessionState::class.java)
    }
    internal val playerEventPayloadMoshiAdapter: JsonAdapter<PlayerEventPayload> by lazy {
        Moshi.Builder().build().adapter(PlayerEventPayload::class.java)
    }

    companion object {
        private const val LIVE_DISTANCE_FROM_THE_END_MS = 30_000

        private const val FALLBACK_EVENT_INTERVAL_MS = 60_000L

        /**
         * Computed once and shared by every instance in the process: the Firebase instance id, or
         * a random UUID if fetching it throws. It is also the key that parseKickedOutMessage looks
         * up.
         */
        private val viewingSessionId by lazy {
            try {
                FirebaseInstanceId.getInstance().id
            } catch (ex: Throwable) {
                Timber.e(ex)
                UUID.randomUUID().toString()
            }
        }

        val sessionId: String
            get() = viewingSessionId

        fun clearViewingSession() {
            AuthInterceptor.clearPlayerEventUrls()
        }

        /**
         * The copy shares player, service and context but gets its own copy of values; its init
         * adds a second listener to the same player, and assigning params registers the uri again.
         */
        fun copy(source: PlayerEventManager): PlayerEventManager {
            return PlayerEventManager(
                source.player,
                source.playerSessionService,
                source.context,
                source.values.copy()
            ).apply {
                params = source.params
            }
        }
    }

    private fun getTimerTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                // The Timer runs on its own thread; posting to the main thread keeps player reads
                // and eventNumber changes on the same thread as the listener callbacks.
                AndroidSchedulers.mainThread().scheduleDirect {
                    // An event sent before the first tick, such as ERROR, takes number 1, and the
                    // tick then sends BEACON instead of START.
                    if (eventNumber == 1) {
                        sendPlayerEvent(PlayerEventType.START)
                    } else {
                        sendPlayerEvent(PlayerEventType.BEACON)
                    }
                }
            }
        }
    }

    private fun onPlayerStateChange(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                // A running timer is left alone, so a pause and resume, which pass through READY
                // again, do not restart the numbering.
                if (timer == null) {
                    if (playWhenReady) {
                        // set the initial event number
                        eventNumber = 1
                        sessionKickedOut = false
                        // Example: an eventInterval of 30 gives 30_000 ms; without params the
                        // interval is 60_000 ms.
                        val intervalMs = params?.let {
                            SECONDS.toMillis(it.eventInterval)
                        } ?: FALLBACK_EVENT_INTERVAL_MS
                        timer = Timer().let {
                            try {
                                // A delay of 0 sends the first tick, and so START, at once.
                                it.scheduleAtFixedRate(
                                    getTimerTask(),
                                    0,
                                    intervalMs
                                )
                            } catch (e: Exception) {
                                // scheduling failures are ignored
                            }
                            it
                        }
                    }
                }
            }
            // After END the timer is dropped, so a later READY with playWhenReady starts a fresh
            // timer from event number 1.
            Player.STATE_ENDED -> {
                sendPlayerEvent(PlayerEventType.END)
                timer?.cancel()
                timer = null
            }
        }
    }

    private val playerListener = object : Player.EventListener {
        override fun onPlayerError(error: ExoPlaybackException) {
            sendPlayerEvent(PlayerEventType.ERROR)
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            onPlayerStateChange(playWhenReady, playbackState)
        }
    }

    init {
        player.get()?.addListener(playerListener)
        // The context is kept on values so that parseKickedOutMessage can turn an error title into
        // a message.
        values.ctx = this.context
    }

    /**
     * Runs on the main thread, posted from the timer for START and BEACON, and from player
     * callbacks otherwise.
     */
    private fun sendPlayerEvent(type: PlayerEventType = PlayerEventType.BEACON) {
        // doOnError below fills this before the subscribe error handler runs, so the published
        // exception carries the parsed text.
        var kickedOutMessage = ""
        // If the player has been collected, values keep their previous contents and are still
        // sent.
        player.get()?.run {
            with(values) {
                viewingSession = viewingSessionId
                eventNumber = this@PlayerEventManager.eventNumber++
                playerEventType = type
                // Live progress reports the system time; otherwise the position is given in whole
                // seconds, e.g. 12_345 ms becomes "12.0".
                position = (if (params?.body?.isLiveProgress == true) {
                    PlayerEventValues.currentSystemTime()
                } else {
                    MILLISECONDS.toSeconds(currentPosition).toFloat().toString()
                })
                duration = MILLISECONDS.toSeconds(this@run.duration).toInt()
                // Example: a duration of 600_000 and a contentPosition of 580_000 leave 20_000 ms,
                // which is under the 30_000 limit, so a dynamic window counts as on the live edge.
                isOnLiveEdge =
                    isCurrentWindowDynamic && (this@run.duration - contentPosition) < LIVE_DISTANCE_FROM_THE_END_MS
                playerState = when (type) {
                    PlayerEventType.END, PlayerEventType.ERROR -> PlaybackState.END
                    else -> {
                        if (playWhenReady)
                            PlaybackState.PLAYING
                        else
                            PlaybackState.PAUSE
                    }
                }
            }
        }
        addValuesToPlayerEvents(values)
        params?.run {
            body.update(values)
            playerSessionService.playerEvent(
                uri,
                body
            )
                .doOnError {
                    (it as? HttpException)?.code()?.let { code ->
                        if (code == 403) {
                            (it as HttpException).response()?.errorBody()?.run {
                                // The 403 body is read here, before the error reaches subscribe;
                                // the publish below depends only on the status code.
                                kickedOutMessage = parseKickedOutMessage(this)
                            }
                        } else if (code == 400) {
                            // A 400 is logged and reported to New Relic with the serialized
                            // request body attached.
                            playerEventPayloadMoshiAdapter.toJson(body).apply {
                                Timber.d(this)
                                NewRelic.recordHandledException(
                                    it as Exception,
                                    mapOf(Pair("requestBody", this))
                                )
                            }
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {},
                    {
                        // Other failures are dropped after the side effects in doOnError.
                        if ((it as? HttpException)?.code() == 403) {
                            NetworkEventBus.publish(PlayerSessionKickedOutException(kickedOutMessage))
                        }
                    }
                )
        }
    }

    /**
     * Streams the error body looking for two things: in the data array, the object entry keyed by
     * this process's viewingSessionId, whose kick reason text is kept; and in the errors array,
     * each entry's title, with the last one winning. Unknown keys are skipped.
     */
    internal fun parseKickedOutMessage(body: ResponseBody): String {
        var reason = ""
        var message = ""
        try {
            val data = JsonReader.of(body.source())
            data.beginObject()
            while (data.hasNext()) {
                when (data.nextName()) {
                    "data" -> {
                        data.beginArray()
                        while (data.hasNext()) {
                            data.beginObject()
                            while (data.hasNext()) {
                                if (data.nextName() == viewingSessionId) {
                                    playerSessionStateMoshiAdapter.fromJson(data)?.apply {
                                        reason = kickReason.errorMessage
                                    }
                                } else {
                                    data.skipValue()
                                }
                            }
                            data.endObject()
                        }
                        data.endArray()
                    }
                    "errors" -> {
                        data.beginArray()
                        while (data.hasNext()) {
                            data.beginObject()
                            while (data.hasNext()) {
                                when (data.nextName()) {
                                    "title" ->
                                        message = data.nextString()
                                    else ->
                                        data.skipValue()
                                }
                            }
                            data.endObject()
                        }
                        data.endArray()
                    }
                    else -> data.skipValue()
                }
            }
            data.endObject()
        } catch (exception: Exception) {
            // keep whatever was parsed before the failure
        }
        // A title wins when PlayError maps it to a message; otherwise the kick reason is returned.
        if (message.isNotEmpty()) {
            values.ctx?.let { ctx ->
                PlayError.message(ctx, message)?.let {
                    return it
                }
            }
        }
        return reason
    }
}

/*
 * Runs an ExoPlayer built from a PlayerFactory's parts, which it also exposes by delegation, so
 * the builder and the adapter's own code share the same factories and track selector. Callers make
 * a Widevine source with buildMediaSource, then pass it to setSourceAndPrepare, which attaches an
 * optional analytics tracker and prepares playback. The init block wires per-item DRM session
 * managers and a software-decoder bitrate cap into the factories, and release tears this down.
 */
package app.player

import app.analytics.YouboraConfig
import app.analytics.YouboraPlayerAdapter
import android.content.Context
import android.os.Handler
import codec.DrmSessionController
import codec.DrmTokenProvider
import codec.FallbackRenderersFactory
import codec.FallbackVideoRenderer
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import errors.ErrorDetails
import player.PlayerEventEmitter
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.Predicate
import au.com.belnebex.util.NetworkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import renderer.RendererFinder
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

@Suppress("unused", "MemberVisibilityCanBePrivate")
class ExoPlayerAdapter(
    val context: Context,
    val options: YouboraConfig? = null,
    private val config: DrmTokenProvider? = null,
    private val playerFactory: PlayerFactory = DefaultPlayerFactory(context),
    val scheduler: Scheduler = AndroidSchedulers.mainThread()
) : SimpleExoPlayer(
    SimpleExoPlayer.Builder(context, playerFactory.renderersFactory)
        .setMediaSourceFactory(playerFactory.mediaSourceFactory)
        .setBandwidthMeter(playerFactory.bandwidthMeter)
        .setTrackSelector(playerFactory.trackSelector)
),
    PlayerFactory by playerFactory,
    RendererFinder,
    PlayerProvider {

    private var tracker: YouboraPlayerAdapter? = null
    private var provider: String? = null

    /**
     * Read once at construction, so isConnected reports this snapshot, not the live network state.
     */
    private val connected = NetworkUtils.isConnected(context)
    private val cleaner = CompositeDisposable()

    private var mediaSource: MediaSource? = null

    override val player: SimpleExoPlayer = this

    private val textRendererIndex = renderers.findTextRendererIndex()

    private val audioRendererIndex = renderers.findAudioRendererIndex()
    val videoRendererIndex = renderers.indexOfVideoRenderer()

    /**
     * Null when the video index is out of range or that renderer is not a FallbackVideoRenderer.
     */
    private val liveAdapter = renderers.getOrNull(videoRendererIndex) as? FallbackVideoRenderer

    /**
     * Nothing polls until subscribed; then every 5 s it emits whether non-ad content plays, and
     * the first tick after polling turns false ends the stream.
     */
    private val isLiveObservable: Observable<Boolean> =
        Observable.interval(5_000, TimeUnit.MILLISECONDS)
            .takeUntil(Predicate<Long> { !polling })
            .map { isPlayingContent }

    private var polling = true

    val isLive get() = isCurrentWindowDynamic
    private val isPlayingContent get() = isPlaying && !isPlayingAd
    val isConnected get() = connected

    /**
     * Playback stops before DRM sessions are released, the tracker gets its stop event before it
     * is detached, and super.release() runs last.
     */
    override fun release() {
        stop()

        drmSessionProvider.release()

        monitor.reset()

        replaceSession(null)

        cleaner.dispose()

        super.release()
    }

    fun reportEvent(details: ErrorDetails?) {
        // If no details are available don't bother
        if (details == null) {
            return
        }

        // Send an error event
        tracker?.fireError(details.message, details.code, "")
    }

    fun buildMediaSource(
        videoUrl: String,
        drmLicenseUri: String?,
        provider: String = ""
    ): MediaSource {
        // Only stored here; the returned source plays once passed to setSourceAndPrepare.
        this.provider = provider

        val mediaItem = MediaItem.Builder()
            .setUri(videoUrl)
            .setDrmLicenseUri(drmLicenseUri)
            .setDrmUuid(C.WIDEVINE_UUID)
            .build()

        return mediaSourceFactory.createMediaSource(mediaItem)
    }

    fun setSourceAndPrepare(mediaSource: MediaSource?, resetPosition: Boolean) {
        // A null source leaves the current source and tracker untouched.
        mediaSource ?: return

        var adapter: YouboraPlayerAdapter? = null

        // Initialize Youbora
        options?.run {
            adapter = YouboraPlayerAdapter(
                context,
                WeakReference(this@ExoPlayerAdapter),
                this
            )
        }

        adapter?.let {
            // Only HLS sources get the tracker's load listener, called on the player's application
            // looper.
            when (mediaSource) {
                is HlsMediaSource -> {
                    mediaSource.addEventListener(
                        Handler(applicationLooper),
                        it.LoadEventListener()
                    )
                }
            }
        }

        // Swapped before the new source is set, so the old tracker reports stop for the previous
        // playback first.
        replaceSession(adapter)

        this.mediaSource = mediaSource

        super.setMediaSource(mediaSource, resetPosition)

        prepare()
    }

    val monitor = PlayerEventEmitter(WeakReference(this))

    private fun replaceSession(adapter: YouboraPlayerAdapter?) {
        tracker?.fireStop()
        tracker?.removeAdapter()
        tracker = adapter
    }

    private val drmSessionProvider = DrmSessionController(this, config)

    /**
     * Must follow drmSessionProvider, which the lambda below reads; the bitrate cap at
     * VideoBitrate.SW_CODEC_MAX_BITRATE is installed only when the renderers factory is a
     * FallbackRenderersFactory.
     */
    init {
        // Provide the DRM session manager for each media item
        mediaSourceFactory.setDrmSessionManagerProvider {
            // When the controller returns no manager, DRM_UNSUPPORTED is given instead of null.
            drmSessionProvider.getSessionManager(it) ?: DrmSessionManager.DRM_UNSUPPORTED
        }

        (renderersFactory as? FallbackRenderersFactory)?.decoderSelector = {
            limitVideoBitrate(VideoBitrate.SW_CODEC_MAX_BITRATE)
        }
    }

    companion object
}

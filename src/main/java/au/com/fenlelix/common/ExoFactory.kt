/*
 * Assembles FoxPlayer instances and the media sources they play. build creates one
 * VideoTrackConstraints from maxBitrate and shares it with the track selection factory, the
 * renderers factory and the player, and wraps the track selector in an EventLogger. getPlayer is
 * the open hook a subclass can override to return a different FoxPlayer. buildMediaSource picks a
 * source class from the URI and attaches listeners taken from the player it is given, so it needs
 * a player built first. Every source reads through the same injected HTTP data source factory.
 */
package au.com.fenlelix.common

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.Looper
import au.com.fenlelix.network.services.PlayerSessionService
import au.com.fenlelix.util.EventLogger
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util

open class ExoFactory(
        private val context: Context,
        private val loadControl: LoadControl,
        private val mediaSourceFactory: DefaultHttpDataSourceFactory,
        private val bandwidthMeter: DefaultBandwidthMeter,
        private val sharedPreferences: SharedPreferences,
        private val playerSessionService: PlayerSessionService,
        private val maxBitrate: Bitrate = Bitrate.AUTO
) {
    fun build(): FoxPlayer {
        // One shared constraints object lets the selector and the renderers apply the same bitrate
        // cap; the default is Bitrate.AUTO.
        val videoTrackConstraints = VideoTrackConstraints(maxBitrate)
        val trackSelectionFactory = FoxTrackSelectionFactory(bandwidthMeter, videoTrackConstraints)
        val foxRenderersFactory = FoxRenderersFactory(context, videoTrackConstraints)
        val trackSelector = DefaultTrackSelector(trackSelectionFactory)
        // The logger gets the selector so it can report track selections.
        val eventLogger = EventLogger(trackSelector)

        return getPlayer(foxRenderersFactory, trackSelector, eventLogger, videoTrackConstraints)
    }

    /**
     * Throws IllegalStateException for any other type, such as RTSP. Listeners get a main-looper
     * handler, so their callbacks run on the main thread.
     */
    fun buildMediaSource(player: FoxPlayer, uri: Uri): MediaSource {
        // Content type inferred from the uri: 0 = DASH, 1 = SmoothStreaming, 2 = HLS, C.TYPE_OTHER = other
        val type = Util.inferContentType(uri)
        val handler = Handler(Looper.getMainLooper())
        val mediaSource = when (type) {
            C.TYPE_DASH -> {
                // DASH needs a chunk-source factory for segments plus the plain HTTP factory for
                // the manifest.
                val dpChunkSource = DefaultDashChunkSource.Factory(mediaSourceFactory)

                val dashSourceFactory = DashMediaSource.Factory(dpChunkSource, mediaSourceFactory)
                val dashMediaSource = dashSourceFactory.createMediaSource(uri)
                // DASH, SmoothStreaming and progressive sources report to player.eventLogger; HLS
                // reports only to a YouboraMediaListener.
                dashMediaSource.addEventListener(handler, player.eventLogger)

                dashMediaSource
            }
            C.TYPE_HLS ->
                HlsMediaSource.Factory(mediaSourceFactory)
                        .createMediaSource(uri).apply {
                            val youboraMediaListener =
                                    YouboraMediaListener({ player.ybPlugin })
                            addEventListener(handler, youboraMediaListener)
                        }

            C.TYPE_SS -> {
                // SmoothStreaming is wired like DASH: a chunk-source factory plus the manifest
                // factory.
                val dpChunkSource = DefaultSsChunkSource.Factory(mediaSourceFactory)

                SsMediaSource.Factory(dpChunkSource, mediaSourceFactory)
                        .createMediaSource(uri).apply {
                            addEventListener(handler, player.eventLogger)
                        }

            }
            // TYPE_OTHER covers single-file media, which is read as a progressive stream.
            C.TYPE_OTHER -> ProgressiveMediaSource.Factory(mediaSourceFactory).createMediaSource(uri).apply {
                addEventListener(handler, player.eventLogger)
            }
            else -> throw IllegalStateException("Unsupported type: " + type)
        }

        return mediaSource
    }

    /**
     * build passes in the objects it just created; only loadControl, sharedPreferences,
     * bandwidthMeter, playerSessionService and context come from the constructor.
     */
    protected open fun getPlayer(foxRenderersFactory: FoxRenderersFactory, trackSelector: DefaultTrackSelector, eventLogger: EventLogger, videoTrackConstraints: VideoTrackConstraints): FoxPlayer {
        return FoxPlayer(foxRenderersFactory, trackSelector, loadControl, videoTrackConstraints, eventLogger, sharedPreferences, bandwidthMeter, playerSessionService, context)
    }

    companion object {
        const val DEBUG_VIDEO = false
    }
}

package au.com.fenlelix.common

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.Looper
import au.com.fenlelix.network.services.PlayerSessionService
import au.com.fenlelix.util.EventLogger
import com.google.android.exoplayer2.e1.q
import com.google.android.exoplayer2.e1.u
import com.google.android.exoplayer2.f0
import com.google.android.exoplayer2.f1.j0
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.i_2
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.s
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.source.v
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

open class ExoFactory(
        private val context: Context,
        private val loadControl: f0,
        private val mediaSourceFactory: u,
        private val bandwidthMeter: q,
        private val sharedPreferences: SharedPreferences,
        private val playerSessionService: PlayerSessionService,
        private val maxBitrate: Bitrate = Bitrate.AUTO
) {
    fun build(): FoxPlayer {
        // One constraints object goes to the track selection factory, the renderers factory and
        // the player, so all three share the same maxBitrate.
        val videoTrackConstraints = VideoTrackConstraints(maxBitrate)
        val trackSelectionFactory = FoxTrackSelectionFactory(bandwidthMeter, videoTrackConstraints)
        val foxRenderersFactory = FoxRenderersFactory(context, videoTrackConstraints)
        val trackSelector = DefaultTrackSelector(trackSelectionFactory)
        val eventLogger = EventLogger(trackSelector)

        return getPlayer(foxRenderersFactory, trackSelector, eventLogger, videoTrackConstraints)
    }

    /**
     * Throws IllegalStateException for any type outside 0 to 3. Listeners get a main-looper
     * handler, so their callbacks run on the main thread.
     */
    fun buildMediaSource(player: FoxPlayer, uri: Uri): v {
        // Content type inferred from the uri: 0 = DASH, 1 = SmoothStreaming, 2 = HLS, 3 = other
        val type = j0.a(uri)
        val handler = Handler(Looper.getMainLooper())
        val mediaSource = when (type) {
            0 -> {
                val dpChunkSource = i_2.a(mediaSourceFactory)

                val diaSourceFactory = DashMediaSource.Factory(dpChunkSource, mediaSourceFactory)
                val ss1 = diaSourceFactory.createMediaSource(uri)
                ss1.a(handler, player.eventLogger)

                ss1
            }
            2 ->
                HlsMediaSource.Factory(mediaSourceFactory)
                        .createMediaSource(uri).apply {
                            // HLS events go to a Youbora listener instead of the event logger;
                            // ybPlugin is read through a lambda rather than passed as a value
                            // here.
                            val youboraMediaListener =
                                    YouboraMediaListener({ player.ybPlugin })
                            a(handler, youboraMediaListener)
                        }

            1 -> {
                val dpChunkSource = DefaultSsChunkSource.Factory(mediaSourceFactory)

                SsMediaSource.Factory(dpChunkSource, null)
                        .createMediaSource(uri).apply {
                            addEventListener(handler, player.eventLogger)
                        }

            }
            3 -> s.b_2(mediaSourceFactory).a(uri).apply {
                a(handler, player.eventLogger)
            }
            else -> throw IllegalStateException("Unsupported type: " + type)
        }

        return mediaSource
    }

    /**
     * Open so a subclass can return a different FoxPlayer; build() hands it newly created
     * collaborators on every call.
     */
    protected open fun getPlayer(foxRenderersFactory: FoxRenderersFactory, trackSelector: DefaultTrackSelector, eventLogger: EventLogger, videoTrackConstraints: VideoTrackConstraints): FoxPlayer {
        return FoxPlayer(foxRenderersFactory, trackSelector, loadControl, videoTrackConstraints, eventLogger, sharedPreferences, bandwidthMeter, playerSessionService, context)
    }

    companion object {
        const val DEBUG_VIDEO = false
    }
}

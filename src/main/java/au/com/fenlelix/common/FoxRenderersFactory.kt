package au.com.fenlelix.common

import android.content.Context
import android.os.Handler

import com.google.android.exoplayer2.c1.c_2
import com.google.android.exoplayer2.drm.n
import com.google.android.exoplayer2.drm.r
import com.google.android.exoplayer2.r0
import com.google.android.exoplayer2.video.p
import com.google.android.exoplayer2.w

import java.util.ArrayList

/**
 * Custom Renderers for FOX Player.
 *
 * Allows to pass the VideoTrackConstraints
 */
class FoxRenderersFactory(context: Context, private val videoTrackConstraints: VideoTrackConstraints) : w(context) {

    /**
     * Replaces the default video renderers with a single custom one. The passed selector and
     * decoder-fallback flag are ignored. Each renderer gets its own selector, but all of them
     * share this factory's constraints.
     */
    override fun buildVideoRenderers(
        context: Context?,
        extensionRendererMode: Int,
        mediaCodecSelector: c_2?,
        drmSessionManager: n<r>?,
        playClearSamplesWithoutKeys: Boolean,
        enableDecoderFallback: Boolean,
        eventHandler: Handler?,
        eventListener: p?,
        allowedVideoJoiningTimeMs: Long,
        out: ArrayList<r0>?
    ) {
        // A null out list means no renderer is added.
        out?.add(
            FoxMediaCodecVideoRenderer(
                context,
                FoxMediaCodecSelector(videoTrackConstraints),
                allowedVideoJoiningTimeMs,
                drmSessionManager,
                playClearSamplesWithoutKeys,
                eventHandler,
                eventListener,
                50
            )
        )
    }
}

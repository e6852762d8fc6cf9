/*
 * Renderers factory that changes only the video renderers, supplying a single
 * FoxMediaCodecVideoRenderer in place of the default ones.
 */
package au.com.fenlelix.common

import android.content.Context
import android.os.Handler

import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.video.VideoRendererEventListener

import java.util.ArrayList

/**
 * Custom Renderers for FOX Player.
 *
 * Allows to pass the VideoTrackConstraints
 */
class FoxRenderersFactory(context: Context, private val videoTrackConstraints: VideoTrackConstraints) : DefaultRenderersFactory(context) {

    override fun buildVideoRenderers(
        context: Context,
        extensionRendererMode: Int,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        eventHandler: Handler,
        eventListener: VideoRendererEventListener,
        allowedVideoJoiningTimeMs: Long,
        out: ArrayList<Renderer>
    ) {
        // The passed mediaCodecSelector, extension mode and decoder fallback flag are not used.
        // Each call builds a fresh FoxMediaCodecSelector that shares videoTrackConstraints. The
        // value 50 is the number of dropped frames that triggers a listener notification.
        out?.add(
            FoxMediaCodecVideoRenderer(
                context,
                FoxMediaCodecSelector(videoTrackConstraints),
                allowedVideoJoiningTimeMs,
                eventHandler,
                eventListener,
                50
            )
        )
    }
}

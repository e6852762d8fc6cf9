/*
 * Builds the player's renderers, replacing the default video renderers with a single
 * FallbackVideoRenderer when useFallbackRenderers is true. The fallback selector gets a lambda
 * that reads decoderSelector only when invoked, so a callback set after construction still
 * receives the software decoder chosen later. Until one is set, the no-op listener discards it.
 */
package codec

import android.content.Context
import android.os.Handler
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.video.VideoRendererEventListener

class FallbackRenderersFactory(
    context: Context,
    private val useFallbackRenderers: Boolean = false
) : DefaultRenderersFactory(context) {

    /**
     * Read each time the fallback selector picks the software decoder, so it may be assigned after
     * the player has created its renderers.
     */
    var decoderSelector: (MediaCodecInfo) -> Unit = NoOpDecoderListener.instance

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
        // Check if we need to use fallback renderers
        if (useFallbackRenderers) {
            // On this path the passed mediaCodecSelector, extensionRendererMode and
            // enableDecoderFallback are not used. Each call creates a new selector, so its
            // forceSwFallback state belongs to this renderer alone.
            val renderer = FallbackVideoRenderer(
                context,
                FallbackMediaCodecSelector { decoderSelector(it) },
                allowedVideoJoiningTimeMs,
                eventHandler,
                eventListener,
                MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY
            )
            out.add(renderer)
        } else {
            super.buildVideoRenderers(
                context,
                extensionRendererMode,
                mediaCodecSelector,
                enableDecoderFallback,
                eventHandler,
                eventListener,
                allowedVideoJoiningTimeMs,
                out
            )
        }
    }

    /**
     * One shared instance exists, since the constructor is private; invoke forwards to accept,
     * which does nothing.
     */
    private class NoOpDecoderListener private constructor(): (MediaCodecInfo) -> Unit {

        fun accept(mediaCodec: MediaCodecInfo) { }

        override fun invoke(mediaCodecInfo: MediaCodecInfo) = accept(mediaCodecInfo)

        companion object {
            val instance = NoOpDecoderListener()
        }
    }
}

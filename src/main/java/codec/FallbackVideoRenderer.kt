/*
 * Video renderer that reacts to a failed format change by switching its selector to software
 * decoding and retrying that format change once. It is built with decoder fallback enabled and
 * shares its FallbackMediaCodecSelector with the base renderer. Setting forceSwFallback therefore
 * changes what later decoder queries return.
 */
package codec

import android.content.Context
import android.os.Handler
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.FormatHolder
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer
import com.google.android.exoplayer2.video.VideoRendererEventListener

class FallbackVideoRenderer(context: Context, private val mediaCodecSelector: FallbackMediaCodecSelector, allowedJoiningTimeMs: Long, eventHandler: Handler?, eventListener: VideoRendererEventListener?, maxDroppedFramesToNotify: Int) :
    MediaCodecVideoRenderer(context, mediaCodecSelector, allowedJoiningTimeMs, true, eventHandler, eventListener, maxDroppedFramesToNotify) {

    private fun retryWithoutCodec(format: Format?): DecoderReuseEvaluation? {
        // Elevate selector to the software fallback
        mediaCodecSelector.forceSwFallback = true

        // The base class keeps its codec in a private field named codec. Clearing it by reflection
        // before the retry means the base call does not work with the previous codec instance.
        // getDeclaredField throws if no such field exists.
        MediaCodecRenderer::class.java.getDeclaredField("codec").let {
            it.isAccessible = true

            it.set(this, null)
        }

        return super.onInputFormatChanged(
            FormatHolder().apply {
                this.format = format
            }
        )
    }

    /**
     * Only one retry is made. Once forceSwFallback is set, a later failure is rethrown. The flag
     * is never cleared here, so later selections keep preferring the software decoder.
     */
    override fun onInputFormatChanged(formatHolder: FormatHolder): DecoderReuseEvaluation? {
        return try {
            super.onInputFormatChanged(formatHolder)
        } catch (e: ExoPlaybackException) {
                if (!mediaCodecSelector.forceSwFallback) {
                    retryWithoutCodec(formatHolder.format)
                } else throw e
        }
    }
}

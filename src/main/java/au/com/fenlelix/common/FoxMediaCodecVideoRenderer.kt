/*
 * Video renderer that falls back to the H.264 software decoder when decoder setup for a new input
 * format fails. It registers itself as the selector's configure delegate. It keeps the latest
 * input format so the selector's trial can configure a real codec with it. On a failure it forces
 * the selector into software mode and retries once.
 */
package au.com.fenlelix.common

import android.content.Context
import android.media.MediaCodec
import android.os.Handler

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.FormatHolder
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer
import com.google.android.exoplayer2.video.VideoRendererEventListener

import java.lang.reflect.Field

class FoxMediaCodecVideoRenderer(
    context: Context,
    private val mediaCodecSelector: FoxMediaCodecSelector,
    allowedJoiningTimeMs: Long,
    eventHandler: Handler?,
    eventListener: VideoRendererEventListener?,
    maxDroppedFramesToNotify: Int
) : MediaCodecVideoRenderer(
    context,
    mediaCodecSelector,
    allowedJoiningTimeMs,
    eventHandler,
    eventListener,
    maxDroppedFramesToNotify
), FoxMediaCodecSelector.ConfigureCodecDelegate {

    init {
        mediaCodecSelector.codecConfigureDelegate = this
    }

    private var format: Format? = null

    @Throws(ExoPlaybackException::class)
    override fun onInputFormatChanged(formatHolder: FormatHolder): DecoderReuseEvaluation? {
        this.format = formatHolder.format
        try {
            return super.onInputFormatChanged(formatHolder)
        } catch (e: Exception) {
            // The retry happens at most once per renderer because forceSWCodec stays set. A later
            // failure, or an exception thrown inside the retry itself, propagates to the caller.
            if (!mediaCodecSelector.forceSWCodec) {
                return retryInputFormatChangeWithSWCodec(formatHolder)
            }
            throw e
        }
    }

    private fun retryInputFormatChangeWithSWCodec(formatHolder: FormatHolder): DecoderReuseEvaluation? {
        mediaCodecSelector.forceSWCodec = true
        // Clears MediaCodecRenderer's private codec field so the base class sets a decoder up
        // again. getDeclaredField throws NoSuchFieldException if no field has that name.
        val field: Field = MediaCodecRenderer::class.java.getDeclaredField("codec")
        field.isAccessible = true
        field.set(this, null)
        return super.onInputFormatChanged(formatHolder)
    }

    override fun onConfigureCodec(codecInfo: MediaCodecInfo, codec: MediaCodec): Boolean {
        // Before any input format has arrived, no trial configure runs and the codec is accepted.
        // After that, acceptance means configure did not throw, using no crypto and an operating
        // rate of -1.
        format?.let {
            try {
                getMediaCodecConfiguration(
                    codecInfo,
                    it,
                    null,
                    -1f
                ).run { codec.configure(mediaFormat, surface, crypto, flags) }
            } catch (e: Exception) {
                return false
            }
        }
        return true
    }
}

package au.com.fenlelix.common

import android.content.Context
import android.media.MediaCodec
import android.os.Handler

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.c1.a
import com.google.android.exoplayer2.drm.n
import com.google.android.exoplayer2.drm.r
import com.google.android.exoplayer2.video.k_2
import com.google.android.exoplayer2.video.p
import com.google.android.exoplayer2.x

import java.lang.reflect.Field

class FoxMediaCodecVideoRenderer(
    context: Context?,
    private val mediaCodecSelector: FoxMediaCodecSelector,
    allowedJoiningTimeMs: Long,
    drmSessionManager: n<r>?,
    playClearSamplesWithoutKeys: Boolean,
    eventHandler: Handler?,
    eventListener: p?,
    maxDroppedFramesToNotify: Int
) : k_2(
    context,
    mediaCodecSelector,
    allowedJoiningTimeMs,
    drmSessionManager,
    playClearSamplesWithoutKeys,
    eventHandler,
    eventListener,
    maxDroppedFramesToNotify
), FoxMediaCodecSelector.ConfigureCodecDelegate {

    /**
     * Lets the selector's probe configure candidate decoders with this renderer's current format.
     */
    init {
        mediaCodecSelector.codecConfigureDelegate = this
    }

    private var format: Format? = null

    @Throws(x::class)
    override fun onInputFormatChanged(format: Format?) {
        // Stored before the super call, so a probe that runs during it sees the new format.
        this.format = format
        try {
            super.onInputFormatChanged(format)
        } catch (e: Exception) {
            // Retried only once. After forceSWCodec is set, a later failure is not retried again.
            if (!mediaCodecSelector.forceSWCodec) {
                retryInputFormatChangeWithSWCodec(format)
            }
        }
    }

    private fun retryInputFormatChangeWithSWCodec(format: Format?) {
        mediaCodecSelector.forceSWCodec = true
        // Clears the superclass's private "codec" field so the repeated format change sets up a
        // fresh decoder. This breaks if that field is renamed.
        val field: Field = com.google.android.exoplayer2.c1.b_2::class.java.getDeclaredField("codec")
        field.isAccessible = true
        field.set(this, null)
        // Not guarded, so a failure here propagates to the caller.
        super.onInputFormatChanged(format)
    }

    /**
     * Returns true when no format is known yet. Returns false only if configureCodec throws.
     */
    override fun onConfigureCodec(codecInfo: a, codec: MediaCodec): Boolean {
        format?.let {
            try {
                configureCodec(
                    codecInfo,
                    codec,
                    it,
                    null,
                    -1f
                )
            } catch (e: Exception) {
                return false
            }
        }
        return true
    }
}

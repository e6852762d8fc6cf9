package au.com.fenlelix.common

import android.media.MediaCodec

import com.google.android.exoplayer2.c1.a
import com.google.android.exoplayer2.c1.c_2
import com.google.android.exoplayer2.c1.d_2

class FoxMediaCodecSelector(
    private val videoTrackConstraints: VideoTrackConstraints
) : c_2 {

    var forceSWCodec = false

    var codecConfigureDelegate: ConfigureCodecDelegate? = null

    override fun getDecoderInfos(
        mimeType: String?,
        requiresSecureDecoder: Boolean,
        requiresTunnelingDecoder: Boolean
    ): List<a> {
        // Only AVC is redirected. Other MIME types, or AVC with a usable default decoder, get the
        // unfiltered list.
        if (mimeType == "video/avc" && (forceSWCodec || !isDefaultCodecAvailable())) {
            val swCodec =
                d_2.b(mimeType, requiresSecureDecoder, requiresTunnelingDecoder).firstOrNull { it.a == "OMX.google.h264.decoder" }

            // If the named software decoder isn't listed, the full list is returned and the
            // bitrate cap is left unchanged.
            return swCodec?.let {
                // This changes the shared constraints, so later track selection is capped too.
                // Nothing here resets it.
                videoTrackConstraints.maxBitrate = Bitrate.SW_CODEC_MAX_BITRATE
                listOf(it)
            } ?: d_2.b(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
        }
        return d_2.b(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
    }

    override fun getPassthroughDecoderInfo() =
        d_2.a()

    /**
     * Returns true only when the first listed AVC decoder can be created and the delegate
     * configures it. With no delegate this is always false, so the software path is taken.
     */
    private fun isDefaultCodecAvailable(): Boolean {
        val decoders = try {
            c_2.a.getDecoderInfos("video/avc", false, false)
        } catch (e: d_2.c_2) {
            null
        }

        if (decoders.isNullOrEmpty()) {
            return false
        }
        var codec: MediaCodec? = null
        try {
            codec = MediaCodec.createByCodecName(decoders[0].a)
        } catch (e: Exception) {
        }
        if (codec != null) {
            val validDecoder = codecConfigureDelegate?.onConfigureCodec(decoders[0], codec) ?: false
            if (validDecoder) {
                try {
                    codec.release()
                } catch (e: Exception) {
                }
                return true
            }
        }
        return false
    }

    interface ConfigureCodecDelegate {
        fun onConfigureCodec(codec: a, mediaCodec: MediaCodec): Boolean
    }
}

/*
 * Picks decoders for the player and routes H.264 to a single software decoder when that is forced
 * or when a trial of the default H.264 decoder fails. The trial creates the default decoder and
 * passes it to a ConfigureCodecDelegate, which the video renderer registers, so the result depends
 * on that delegate being set. Choosing the software decoder also rewrites the bitrate limit on the
 * shared VideoTrackConstraints.
 */
package au.com.fenlelix.common

import android.media.MediaCodec

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil

class FoxMediaCodecSelector(
    private val videoTrackConstraints: VideoTrackConstraints
) : MediaCodecSelector {

    /**
     * Once true, every H.264 query skips the default-decoder trial and goes straight to the
     * software decoder lookup.
     */
    var forceSWCodec = false

    var codecConfigureDelegate: ConfigureCodecDelegate? = null

    override fun getDecoderInfos(
        mimeType: String,
        requiresSecureDecoder: Boolean,
        requiresTunnelingDecoder: Boolean
    ): List<MediaCodecInfo> {
        // Non-AVC types always get MediaCodecUtil's unchanged list. For AVC, the trial below runs
        // on every query unless forceSWCodec is already set.
        if (mimeType == "video/avc" && (forceSWCodec || !isDefaultCodecAvailable())) {
            val swCodec =
                MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder).firstOrNull { it.name == ConstKt.STOCK_H264_SW_CODEC }

            // If the software decoder is absent, the full list comes back and maxBitrate is left
            // as it was.
            return swCodec?.let {
                videoTrackConstraints.maxBitrate = Bitrate.SW_CODEC_MAX_BITRATE
                listOf(it)
            } ?: MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
        }
        return MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
    }

    fun getPassthroughDecoderInfo() =
        MediaCodecUtil.getDecryptOnlyDecoderInfo()

    private fun isDefaultCodecAvailable(): Boolean {
        val decoders = try {
            MediaCodecSelector.DEFAULT.getDecoderInfos("video/avc", false, false)
        } catch (e: MediaCodecUtil.DecoderQueryException) {
            null
        }

        if (decoders.isNullOrEmpty()) {
            return false
        }
        var codec: MediaCodec? = null
        try {
            codec = MediaCodec.createByCodecName(decoders[0].name)
        } catch (e: Exception) {
        }
        if (codec != null) {
            // A missing delegate gives false, so the default decoder only counts as available if a
            // delegate accepts it. The codec is released either way, and errors from release are
            // ignored.
            val validDecoder = codecConfigureDelegate?.onConfigureCodec(decoders[0], codec) ?: false
            try {
                codec.release()
            } catch (e: Exception) {
            }
            if (validDecoder) {
                return true
            }
        }
        return false
    }

    interface ConfigureCodecDelegate {
        fun onConfigureCodec(codec: MediaCodecInfo, mediaCodec: MediaCodec): Boolean
    }
}

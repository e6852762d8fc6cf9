/*
 * Supplies video decoder lists to the player, narrowing them when tunneled or secure decoding
 * cannot be used. Normally each query keeps the secure and tunneling flags only if a matching
 * decoder exists, the DRM security level is L1 and the SDK is at least O_MR1. Once the renderer
 * sets forceSwFallback, queries first return just the named software decoder, reporting it through
 * the constructor callback. If that decoder is absent, they use the normal path.
 */
package codec

import android.annotation.SuppressLint
import android.media.MediaDrm
import android.media.UnsupportedSchemeException
import android.os.Build
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.util.Util
import java.util.NoSuchElementException
import app.log.Logger

class FallbackMediaCodecSelector(
    private val selectSWDecoder: (MediaCodecInfo) -> Unit
): MediaCodecSelector {

    private var lastDecoderName: String = ""

    var forceSwFallback = false

    /**
     * A failed codec query counts as having no decoder, so tunneling is turned off instead of the
     * error propagating.
     */
    private fun hasDecoderFor(mimeType: String, secure: Boolean, tunneling: Boolean): Boolean =
        try {
            MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, secure, tunneling)
        } catch (e: MediaCodecUtil.DecoderQueryException) {
            listOf()
        }.isNotEmpty()

    private fun findStockSwDecoder(mimeType: String): List<MediaCodecInfo> {

        val listOfDecoders = MediaCodecUtil.getDecoderInfos(mimeType, false, false)

        try {
            // first throws when no entry has this exact name; the catch logs it, and the empty
            // result sends getDecoderInfos down its normal path.
            return listOf(listOfDecoders.first {
                it.name == "OMX.google.h264.decoder"
            }).onEach {
                selectSWDecoder.invoke(it)
                lastDecoderName = it.name
            }
        } catch (e: NoSuchElementException) {
            Logger.logThrowableWithMessage(e, "Couldn't get decoder info")
        }

        return emptyList()
    }

    override fun getDecoderInfos(
        mimeType: String,
        secure: Boolean,
        tunneling: Boolean
    ): List<MediaCodecInfo> {

        if (forceSwFallback) {
            val swDecoders = findStockSwDecoder(mimeType)

            if (swDecoders.isNotEmpty()) {
                return swDecoders
            }
        }

        // Don't tunnel if there's no decoder for that mimetype
        val hasTunnelingDecoderForType = hasDecoderFor(mimeType, secure, tunneling)

        // Example: with secure and tunneling both true on a device whose level is not L1, this is
        // false, so the query below runs with both flags false.
        val canUseTunneling = hasTunnelingDecoderForType && hasL1SecurityLevel() && Util.SDK_INT >= Build.VERSION_CODES.O_MR1

        val listOfDecoders =
            MediaCodecUtil.getDecoderInfos(mimeType, if (canUseTunneling) secure else false,  if (canUseTunneling) tunneling else false)

        lastDecoderName = listOfDecoders.takeIf { it.isNotEmpty() }?.first()?.name ?: ""

        return listOfDecoders
    }

    @SuppressLint("WrongConstant")
    private fun hasL1SecurityLevel(): Boolean {
       return try {
            val myDRM = MediaDrm(DrmCapabilities.drmUuid)
            try {
                // release runs in finally, so the DRM object is freed even if reading the property
                // throws.
                myDRM.getPropertyString("securityLevel") == "L1"
            } finally {
                myDRM.release()
            }
        } catch (e: UnsupportedSchemeException) {
            false
        }
    }

    companion object
}

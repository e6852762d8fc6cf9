package codec

import android.annotation.SuppressLint
import android.media.MediaDrm
import android.media.UnsupportedSchemeException
import android.os.Build
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.util.MimeTypes

object DrmCapabilities {
    /**
     * Check if device supports Widevine
     * @return true if device supports Widevine
     */
    val isWidevineSupported by lazy {
        // Lazy, so the check runs once per process.
        MediaDrm.isCryptoSchemeSupported(C.WIDEVINE_UUID)
    }

    /**
     * Check if device supports Clearkey
     * @return true if device supports Clearkey
     */
    val isClearKeySupported by lazy {
        MediaDrm.isCryptoSchemeSupported(C.CLEARKEY_UUID)
    }

    /**
     * get the appropriated DRM uuid based on device capabilities
     * Widevine first, Clearkey second
     */
    val drmUuid by lazy {
        // Widevine is preferred over Clearkey. If neither is supported this throws, and because
        // lazy caches no failure, every access throws again.
        if (isWidevineSupported) C.WIDEVINE_UUID else if (isClearKeySupported) C.CLEARKEY_UUID else throw UnsupportedSchemeException(
            "Device does not support Widevine or Clearkey"
        )
    }

    /**
     * Checks for the L1 DRM security level on API levels above 26.
     * @return true on L1, false otherwise or when the check fails.
     */
    @get:SuppressLint("WrongConstant")
    val isL1SecurityLevel by lazy {
        try {
            val mediaDrm = MediaDrm(drmUuid)
            // L1 counts only above API 26. Any exception, including no supported scheme, yields
            // false.
            val isL1 = "L1" == mediaDrm.getPropertyString("securityLevel") &&
                    Build.VERSION.SDK_INT > Build.VERSION_CODES.O
            mediaDrm.release()
            return@lazy isL1
        } catch (e: Exception) { }
        return@lazy false
    }

    /**
     * Check if device supports HDCP
     * @return true if device supports HDCP
     */
    @get:SuppressLint("WrongConstant")
    val isHdcpSupported by lazy {
        try {
            val mediaDrm = MediaDrm(drmUuid)
            val isHdcp =
                "Unprotected" != mediaDrm.getPropertyString("maxHdcpLevel")
            mediaDrm.release()
            return@lazy isHdcp
        } catch (e: Exception) { }
        return@lazy false
    }

    /**
     * Check if device has an HEVC decoder
     * @return true if at least one HEVC decoder is available
     */
    val isHevcSupported by lazy {
        try {
            val infos =
                MediaCodecSelector.DEFAULT.getDecoderInfos(
                    MimeTypes.VIDEO_H265,
                    false,
                    false
                )
            infos.size > 0
        } catch (e: MediaCodecUtil.DecoderQueryException) {
            false
        }
    }

}

/*
 * Holds one immutable snapshot of device, app, player and DRM details, with string constants for
 * the device type, platform, player platform and DRM level values.
 */
package au.com.fenlelix.network

import androidx.annotation.Keep

@Keep
data class DeviceInfo constructor(
    val deviceId: String,
    val deviceType: String,
    val platform: String,
    val playerPlatform: String,
    val manufacturer: String,
    val model: String,
    val os: String,
    val osVersion: String,
    val appId: String,
    val appName: String,
    val versionName: String,
    val versionCode: Int,
    val castFrameworkVersion: String,
    val partnerCode: String,
    val drmLevel: String,
    val isHDCPSupported: Boolean,
    val isHEVCPlayable: Boolean,
    val youboraCode: String,
    val exoPlayerVersion: String,
    val type: String,
    val playApiAppName: String
) {

    @Keep
    companion object {
        /**
         * These are plain strings, and nothing in this class checks any field against them.
         */
        const val TABLET = "tablet"
        const val PHONE = "phone"
        const val TV = "tv"

        const val PLATFORM_MOBILE = "Mobile"
        const val PLATFORM_TV = "TV"

        const val PLAYER_PLATFORM_EXOPLAYER = "exoPlayer"
        const val PLAYER_PLATFORM_EXOPLAYER_TV = "exoPlayerTV"

        const val DRM_PROTECTION_L1 = "L1"
        const val DRM_PROTECTION_L3 = "L3"
    }
}

/*
 * Holds client and playback details that a Moshi-generated adapter serializes to JSON, and
 * refreshes them from a PlayerEventValues snapshot. update overwrites every var except drm, using
 * caller values, OS build data and fixed defaults, while platform and userAgent stay as
 * constructed.
 */
package au.com.fenlelix.network.model.playerevent

import android.content.pm.PackageManager
import android.os.Build
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Client(
    var buildName: String = "",
    var buildVersion: String = "",
    var deviceId: String = "",
    var drm: String = "",
    var envPlatform: String = "",
    var envVersion: String = "",
    var pageUrl: String = "",
    val platform: String = "",
    var playerEvent: String = "",
    var playerState: String = "",
    var streamUrl: String = "",
    val userAgent: String = "",
    var videoFormat: String = "",
    var videoProtocol: String = "",
    var viewingSession: String = "",
) {
    @Suppress("DEPRECATION")
    @Throws(PackageManager.NameNotFoundException::class)
    fun update(value: PlayerEventValues) {
        // An empty supplied name is replaced by one chosen from isTV.
        buildName = value.buildName.ifEmpty { if (value.isTV) "kayo-android_tv" else "kayo-android_app" }

        // Fall back to the installed app's version name when none is supplied
        buildVersion = value.buildVersion.ifEmpty {
            // A null ctx or null versionName yields an empty string, and an unknown package throws
            // NameNotFoundException to the caller.
            value.ctx?.let { ctx ->
                ctx.packageManager.getPackageInfo(
                    ctx.packageName,
                    0,
                ).versionName
            }.orEmpty()
        }

        deviceId = value.deviceId

        envPlatform = "Android ${Build.VERSION.RELEASE}"
        envVersion = Build.VERSION.SDK_INT.toString()

        pageUrl = value.pageUrl

        // A null event type or state leaves an empty string.
        playerEvent = value.playerEventType?.value.orEmpty()

        playerState = value.playerState?.let { it.value } ?: ""

        streamUrl = value.streamUrl

        // An empty format falls back to the DASH MIME type.
        videoFormat = value.videoFormat.ifEmpty { "application/dash+xml" }

        videoProtocol = "https"

        viewingSession = value.viewingSession
    }
}

/*
 * Describes one stream entry: its format, MIME type, codec, manifest, DRM flag and licence,
 * bitrate and protocol fields, all nullable. drm defaults to false and licenseAcquisitionUrl to
 * null when not supplied.
 */
package au.com.fenlelix.network.services

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class PlayStream(
    val id: String?,
    val mediaFormat: String?,
    val mimeType: String?,
    val provider: String?,
    val urlProfile: String?,
    val codec: String?,
    val ssai: Boolean?,
    val manifest: String?,
    val adTrackingUrl: String?,
    val drm: Boolean? = false,
    val licenseAcquisitionUrl: DRMLicense? = null,
    val bitrate: Int?,
    val streamingFormat: String?,
    val streamingProtocol: String?,
    val awsMTSessionId: String?
)

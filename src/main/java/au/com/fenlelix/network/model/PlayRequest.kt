/*
 * Request body naming an asset plus device, application, OS, player and capabilities details; no
 * property has a default, and all but assetId can be reassigned.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class PlayRequest(
    @Json(name = "assetId") val assetId: String,
    @Json(name = "device") var device: Device,
    @Json(name = "application") var application: Application,
    @Json(name = "os") var os: OS,
    @Json(name = "player") var player: PlayRequestPlayer,
    @Json(name = "capabilities") var capabilities: Capabilities
)

/*
 * Bundles a play result, device info, profile id and youboraMapValues as the input that
 * toVideoMetadataModel converts.
 */
package au.com.fenlelix.network.model

import au.com.fenlelix.network.DeviceInfo
import au.com.fenlelix.network.services.PlayResultApiModel
import androidx.annotation.Keep

@Keep
data class VideoMetadataWrapper(
    val playResult: PlayResultApiModel,
    val deviceInfo: DeviceInfo,
    val profileId: String,
    val youboraMapValues: Map<String, Any?>
)

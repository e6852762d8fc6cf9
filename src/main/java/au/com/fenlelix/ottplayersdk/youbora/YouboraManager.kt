/*
 * Builds the YouboraModel for a playback session from device details, the stored user id and two
 * fixed values, then attaches the video's custom options as a Bundle. The options come from the
 * mapping extensions in the same package: the playback metadata's map is filled in, then converted
 * to a Bundle. The class also reports the device's player platform as the player name through
 * PlayerInfoProvider.
 */
package au.com.fenlelix.ottplayersdk.youbora

import android.os.Bundle
import app.log.Logger
import au.com.fenlelix.network.DeviceInfo
import au.com.fenlelix.network.repository.UserPreferenceRepository
import au.com.velsarex.player.domain.model.PlaybackModel
import au.com.velsarex.player.domain.model.YouboraModel
import javax.inject.Inject
import player.PlayerInfoProvider

class YouboraManager @Inject constructor(
    private val userPreferenceRepository: UserPreferenceRepository,
    private val deviceInfo: DeviceInfo
) : PlayerInfoProvider {

    companion object {
        const val USER_TYPE_PREMIUM = "PREMIUM"
        const val YOUBORA_OTT_SERVICE_NAME = "martian"
    }

    /**
     * Creates YouboraModel object
     *
     * @return YouboraModel object
     */
    fun getYouboraModel(model: PlaybackModel?, videoInitiator: String): YouboraModel {
        // Arguments are positional, so their order must match the YouboraModel constructor: code,
        // device id, service name, app name, user id, user type, version.
        val youboraModel =
            YouboraModel(
                deviceInfo.youboraCode,
                deviceInfo.deviceId,
                YOUBORA_OTT_SERVICE_NAME,
                deviceInfo.appName,
                userPreferenceRepository.userId,
                USER_TYPE_PREMIUM,
                deviceInfo.versionName
            )
        // If the model is null or no map comes out of the chain, an empty Bundle is set, so bundle
        // is never null at this point.
        youboraModel.bundle =
            model?.toCustomYouboraOptionsModel(videoInitiator,deviceInfo)?.map?.convertMapToBundle()
                ?: Bundle()
        // Logs the whole options Bundle, including the manifest URL and the other filled-in
        // metadata values.
        Logger.logInfo("Youbora Options: ${youboraModel.bundle}")
        return youboraModel
    }

    override fun getPlayerName(): String = deviceInfo.playerPlatform
}

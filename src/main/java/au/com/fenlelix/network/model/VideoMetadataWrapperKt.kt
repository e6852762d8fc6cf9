/*
 * Builds a VideoMetadataModel from a VideoMetadataWrapper, using the progress event, the first
 * stream, device info and profile id. It then sets youboraMapValues as the model's youboraMap,
 * since the constructor does not take it.
 */
@file:JvmName("VideoMetadataWrapperKt")

package au.com.fenlelix.network.model

fun VideoMetadataWrapper.toVideoMetadataModel(): VideoMetadataModel {
    // A null progress leaves assetType, assetId and title as empty strings.
    val progress = playResult.playerEventRequest.progress
    // Only the first stream is used. With a null or empty list, the codec, format, protocol,
    // session and manifest fields become empty strings and isDrmStream is false.
    val preference = playResult.streams?.firstOrNull()
    return VideoMetadataModel(
            assetType = progress?.assetType.orEmpty(),
            assetId = progress?.assetId.orEmpty(),
            platformName = deviceInfo.playerPlatform,
            title = progress?.title.orEmpty(),
            deviceUUID = deviceInfo.deviceId,
            profileId = profileId,
            partnerCode = deviceInfo.partnerCode,
            castSender = deviceInfo.deviceType,
            videoCodec = preference?.codec.orEmpty(),
            mediaFormat = preference?.mediaFormat.orEmpty(),
            streamingProtocol = preference?.streamingProtocol.orEmpty(),
            awsMTSessionId = preference?.awsMTSessionId.orEmpty(),
            manifestUrl = preference?.manifest.orEmpty(),
            isDrmStream = preference?.drm ?: false
    ).also { it.youboraMap = youboraMapValues }
}

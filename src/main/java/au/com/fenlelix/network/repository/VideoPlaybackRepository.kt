/*
 * Builds what the player needs to start a video: it takes the current credentials, sends the video
 * service a play request describing this device, and turns the first returned stream into a
 * PlaybackModel. getPlaybackModel runs that chain, using createPlayRequest to build the request
 * and createPlaybackModel to read the response. The chain runs on the io scheduler and delivers on
 * main. createError turns player errors into user-facing ErrorDetails and, for generic DRM errors,
 * starts a credential refresh in the background. getToken exposes the access token for DRM use.
 */
package au.com.fenlelix.network.repository

import android.annotation.SuppressLint

import au.com.fenlelix.network.DeviceInfo
import au.com.fenlelix.network.auth.AuthProvider
import au.com.fenlelix.network.auth.TokenServiceCredentials
import au.com.fenlelix.network.model.Application
import au.com.fenlelix.network.model.Capabilities
import au.com.fenlelix.network.model.Device
import au.com.fenlelix.network.model.OS
import au.com.fenlelix.network.model.PlayRequest
import au.com.fenlelix.network.model.PlayRequestPlayer
import au.com.fenlelix.network.model.VideoMetadataWrapper
import au.com.fenlelix.network.model.toVideoMetadataModel
import au.com.fenlelix.network.scheduler.Schedulers
import au.com.fenlelix.network.services.PlayResultApiModel
import au.com.fenlelix.network.services.PlayStream
import au.com.fenlelix.network.services.ServiceMetadataManager
import au.com.fenlelix.network.services.VideoService
import au.com.velsarex.player.domain.model.PlaybackModel
import au.com.velsarex.player.domain.model.PlayerEvents
import au.com.velsarex.player.domain.model.PlayerError
import au.com.velsarex.player.domain.model.ServiceError
import au.com.velsarex.player.domain.model.VideoContentModel
import au.com.velsarex.player.domain.model.VideoID
import au.com.velsarex.player.domain.model.VideoModel

import errors.ErrorDetails

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy

import java.util.Locale

import javax.inject.Inject

import repository.PlayerRepository

import timber.log.Timber

class VideoPlaybackRepository @Inject constructor(
    private val userPreferenceRepository: UserPreferenceRepository,
    private val serviceMetadataManager: ServiceMetadataManager,
    private val deviceInfo: DeviceInfo,
    private val videoService: VideoService,
    private val authProvider: AuthProvider,
    private val schedulers: Schedulers
) : PlayerRepository {
    var autoRetryLimit: Int = 0
        private set

    var isCustomRendererEnabled = false
        private set

    /**
     * Device type, brand and model are lowercased with Locale.ROOT so the result does not change
     * with the device locale. The OS version joins the name and version, e.g. os "Android" and
     * osVersion "13" give "Android 13". Only AVC and Widevine are advertised as capabilities.
     */
    private fun createPlayRequest(id: VideoID, deviceInfo: DeviceInfo): PlayRequest {
        return PlayRequest(
            assetId = id.id,
            device = Device(
                id = deviceInfo.deviceId,
                type = deviceInfo.type.lowercase(Locale.ROOT),
                brand = deviceInfo.manufacturer.lowercase(Locale.ROOT),
                model = deviceInfo.model.lowercase(Locale.ROOT)
            ),
            application = Application(
                name = deviceInfo.playApiAppName,
                version = deviceInfo.versionName,
                appId = deviceInfo.appId
            ),
            os = OS(
                name = deviceInfo.os,
                version = "${deviceInfo.os} ${deviceInfo.osVersion}"
            ),
            player = PlayRequestPlayer(
                name = deviceInfo.playerPlatform,
                version = deviceInfo.exoPlayerVersion
            ),
            capabilities = Capabilities(
                codecs = listOf(CODEC_AVC),
                drm = listOf(DRM_PROVIDER_WIDEVINE)
            )
        )
    }

    private fun createPlaybackModel(
        id: VideoID,
        credentials: TokenServiceCredentials,
        model: PlayResultApiModel
    ): PlaybackModel {
        // Only the first stream is used. A null or empty streams list gives null here, and the
        // next statement then throws IllegalStateException. A stream without a manifest gives an
        // empty URL instead of failing.
        val playStream = model.streams?.firstOrNull()
        val streamUrl = getUrlForStream(playStream) ?: ""

        // toVideoModel reads the licence URL from the first stream of playResult, and format and
        // provider from selectedStream. Both are the same stream here. Its null result only
        // happens when there are no streams, which has already thrown, so the throw below only
        // satisfies the nullable type.
        val placeholderModel = PlayResultWrapper(
            selectedUrl = streamUrl,
            selectedStream = playStream ?: throw IllegalStateException("Could not select stream from $model"),
            playResult = model
        ).toVideoModel()

        // Any exception thrown while building this runs inside the map step of getPlaybackModel,
        // so it reaches subscribers as an error of the Single.
        return PlaybackModel(
            videoModel = placeholderModel
                ?: throw IllegalStateException("Invalid Video Model"),
            contentModel = VideoContentModel(
                id = id,
                categoryId = KayoCategoryID("")
            ),
            videoMetadata = VideoMetadataWrapper(
                playResult = model,
                deviceInfo = deviceInfo,
                profileId = userPreferenceRepository.currentProfileId,
                youboraMapValues = model.youbora ?: emptyMap()
            ).toVideoMetadataModel()
        )
    }

    /**
     * The refresh is fire-and-forget: its disposable is dropped, which is why CheckResult is
     * suppressed. A failure is only logged. Error contexts other than DRM_GENERIC cause no action.
     */
    @SuppressLint("CheckResult")
    private fun handleError(errorContext: ServiceError, e: Throwable?) {
        // In case of a generic DRM error, refresh the credentials
        if (errorContext == ServiceError.DRM_GENERIC) {
            authProvider.forceRefreshCredentials()
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.main())
                .subscribeBy(
                    onError = { Timber.e(it, "Could not refresh credentials") },
                    onSuccess = { }
                )
        }
    }

    override fun createError(
        errorContext: ServiceError,
        errorType: PlayerError,
        e: Throwable?
    ): ErrorDetails {
        Timber.e(e)
        handleError(errorContext, e)
        // Geo, session, Wi-Fi and generic network errors are returned unchanged. NO_SECURE_DECODER
        // and every other type keep their error code but get a fixed message.
        return when (errorType) {
            PlayerError.INVALID_GEO_LOCATION,
            PlayerError.SESSION_KICKED,
            PlayerError.GEO_LOCATION,
            PlayerError.NO_WIFI,
            PlayerError.NO_NETWORK_GENERIC -> errorType.error
            PlayerError.NO_SECURE_DECODER -> ErrorDetails(
                "Your device does not support this number of concurrent players",
                errorType.error.code()
            )
            else -> ErrorDetails(
                "Playback is unavailable right now. Please try again shortly.",
                errorType.error.code()
            )
        }
    }

    /**
     * firstOrError takes one credentials value only. The Single fails if the credentials stream
     * completes without emitting. doOnError logs the failure but still passes it on to the
     * subscriber.
     */
    fun getPlaybackModel(videoID: VideoID): Single<PlaybackModel> {
        return authProvider.currentCredentials()
            .firstOrError()
            .flatMap { credential ->
                val playRequest = createPlayRequest(videoID, deviceInfo)
                // The credential is paired with the response because the next map step needs both
                // values.
                videoService.getPlayStreams(
                    url = serviceMetadataManager.xpApiPlayUrl(),
                    subprofile = "",
                    playRequest = playRequest
                ).map { Pair(credential, it) }
            }
            .map { (credentials, model) ->
                createPlaybackModel(videoID, credentials, model)
            }
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.main())
            .doOnError { error ->
                Timber.e(error, "Play Error for video $videoID")
            }
    }

    /**
     * Unlike getPlaybackModel, this does not stop after the first value. It emits an access token
     * for each credentials emission, so later credential changes also reach the subscriber.
     */
    fun getToken(): Observable<String> {
        return authProvider.currentCredentials()
            .map { credentials ->
                Timber.d("DRM: set new token")
                credentials.accessToken
            }
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.main())
    }

    fun onPlayerEvent(
        playbackModel: PlaybackModel,
        playerEventModel: PlayerEvents
    ): Completable {
        return Completable.complete()
    }

    private fun getUrlForStream(stream: PlayStream?): String? {
        return stream?.manifest
    }

    fun canPlayWithWifi() = true

    companion object {
        private const val DRM_PROVIDER_WIDEVINE = "widevine"
        private const val CODEC_AVC = "avc"
    }
}

/**
 * Returns null when playResult has no streams. A missing licence URL, media format or provider
 * becomes an empty string.
 */
fun PlayResultWrapper.toVideoModel(): VideoModel? {
    val stream = playResult.streams?.firstOrNull() ?: return null
    return VideoModel(
        videoUrl = selectedUrl,
        drmLicenseUrl = stream.licenseAcquisitionUrl?.drmUrl ?: "",
        mediaFormat = selectedStream.mediaFormat ?: "",
        provider = selectedStream.provider ?: ""
    )
}

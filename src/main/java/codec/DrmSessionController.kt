/*
 * Builds an ExoPlayer DRM session manager for a media item whose playback properties carry a DRM
 * configuration, and fetches licenses over HTTP through the player's data source factory. A token
 * from the token provider is added as a bearer Authorization header on license requests whenever
 * its observable emits. Token errors and session manager errors are reported through the player.
 * The analytics listener is registered at construction, so release must be called to unregister it
 * and stop token subscriptions.
 */
package codec

import android.os.Build
import app.log.Logger
import app.player.ExoPlayerAdapter
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.UUID

class DrmSessionController(
    private val player: ExoPlayerAdapter,
    private val tokenProvider: DrmTokenProvider?
) {

    private val disposables = CompositeDisposable()
    private val analyticsListener = DrmAnalyticsListener()
    private var mediaDrmCallback: HttpMediaDrmCallback? = null
    private var drmSessionManager: DefaultDrmSessionManager? = null

    init {
        player.analyticsCollector.addListener(analyticsListener)
    }

    private fun createDrmSessionManager(drmConfiguration: MediaItem.DrmConfiguration): DefaultDrmSessionManager? {
        return try {
            mediaDrmCallback = HttpMediaDrmCallback(drmConfiguration.licenseUri.toString(), player.httpDataSourceFactory)
            // Runs after mediaDrmCallback is assigned because applyDrmToken writes the header onto
            // whatever callback the field holds when a token arrives. A later getSessionManager
            // call replaces the field, so tokens from earlier subscriptions then go to the newest
            // callback.
            attachDrmToken()
            // The provider lambda receives the configuration's scheme uuid, and the built manager
            // is also kept in drmSessionManager.
            DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(drmConfiguration.uuid) { uuid: UUID ->
                    createExoMediaDrm(uuid)
                }
                .build(mediaDrmCallback as MediaDrmCallback).also { drmSessionManager = it }
        } catch (e: UnsupportedDrmException) {
            Logger.logThrowableWithMessage(e, "Unable to create DRM session")
            null
        }
    }

    private fun createExoMediaDrm(uuid: UUID): ExoMediaDrm {
        val mediaDrm: ExoMediaDrm = FrameworkMediaDrm.newInstance(uuid)
        // On API 26 and below, while player.isConnected is false, each new media DRM instance is
        // forced to the L3 security level.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O && !player.isConnected) {
            mediaDrm.setPropertyString("securityLevel", "L3")
        }
        return mediaDrm
    }

    private fun attachDrmToken() {
        tokenProvider?.getDRMToken()?.subscribe({ token: String? ->
            applyDrmToken(token)
        }, { throwable: Throwable ->
            handleTokenError(throwable)
        })?.addTo(disposables)
    }

    private fun applyDrmToken(token: String?) {
        // Null or empty emissions are skipped, which leaves any previously set Authorization
        // header in place.
        if (token.isNullOrEmpty()) {
            return
        }
        mediaDrmCallback?.setKeyRequestProperty("Authorization", "Bearer $token")
        Logger.logWarning("DRM: setting new token");
    }

    fun getSessionManager(mediaItem: MediaItem): DefaultDrmSessionManager? {
        val drmConfiguration = mediaItem.playbackProperties?.drmConfiguration
        // Content without a DRM configuration, or a controller without a token provider, gets no
        // session manager.
        return if (drmConfiguration == null || tokenProvider == null) {
            null
        } else createDrmSessionManager(drmConfiguration)
    }

    fun release() {
        mediaDrmCallback?.clearAllKeyRequestProperties()
        // Disposing ends the token subscriptions, so later emissions no longer reach the callback.
        disposables.dispose()
        player.analyticsCollector.removeListener(analyticsListener)
    }

    private fun handleTokenError(throwable: Throwable) {
        // report error
        player.reportEvent(tokenProvider?.createDRMTokenError(throwable))
    }

    internal inner class DrmAnalyticsListener : AnalyticsListener {
        override fun onDrmSessionManagerError(
            eventTime: AnalyticsListener.EventTime,
            error: Exception
        ) {
            player.reportEvent(tokenProvider?.createDRMError(error))
            Logger.logThrowableWithMessage(error,"DRM: session manager error and setting new token")
        }

    }
}

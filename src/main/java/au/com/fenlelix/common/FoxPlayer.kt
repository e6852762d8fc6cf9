/*
 * ExoPlayer subclass on the main looper that attaches a Youbora plugin and a PlayerEventManager
 * and gives both the same per-install id and playback metadata. Both helpers hold the player only
 * through a WeakReference. onAutoRetry swaps each helper for a copy on the main thread, and
 * release tears them down before the base player.
 */
package au.com.fenlelix.common

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper

import androidx.core.content.edit

import au.com.fenlelix.network.model.PlayResults
import au.com.fenlelix.network.services.PlayerSessionService
import au.com.fenlelix.util.EventLogger

import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

import java.lang.ref.WeakReference
import java.util.UUID

open class FoxPlayer(
    renderersFactory: RenderersFactory,
    val trackSelector: DefaultTrackSelector,
    loadControl: LoadControl,
    val videoConstraints: VideoTrackConstraints,
    val eventLogger: EventLogger,
    private val sharedPreferences: SharedPreferences,
    private val bandwidthMeter: DefaultBandwidthMeter,
    playerSessionService: PlayerSessionService,
    private val context: Context
) : SimpleExoPlayer(
    SimpleExoPlayer.Builder(context, renderersFactory)
        .setTrackSelector(trackSelector)
        .setLoadControl(loadControl)
        .setBandwidthMeter(bandwidthMeter)
        .setLooper(Looper.getMainLooper())
) {

    /**
     * Runs onAutoRetry work on the main thread. release clears its queue so that a pending swap
     * cannot run after teardown.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * uuid is a getter with no backing field, so it can be read here even though it is declared
     * below. The first read stores a new id, and the second read, for playerEventManager, returns
     * that same id.
     */
    var ybPlugin = YouboraPlugin(
        context,
        YouboraPlugin.Companion.createOptions(uuid),
        WeakReference(this),
        bandwidthMeter
    )
        private set

    var playerEventManager =
        PlayerEventManager(WeakReference(this), playerSessionService, context).apply {
            values.deviceId = uuid
        }
        private set

    private val uuid: String
        get() {
            // The id is created once per install. If KEY_UUID is absent, a random UUID is written
            // through edit and returned, and later reads return the stored value.
            return if (sharedPreferences.contains(KEY_UUID)) {
                sharedPreferences.getString(KEY_UUID, "")!!
            } else {
                UUID.randomUUID().toString().apply {
                    sharedPreferences.edit { putString(KEY_UUID, this@apply) }
                }
            }
        }

    private fun setVideoMetadata(
        streamUrl: String?,
        assetType: String? = null,
        pageUrl: String? = null
    ) {
        // A null url or page becomes an empty string, while a null asset type stays null. Asset
        // type is lowercased with the default locale.
        playerEventManager.values.streamUrl = streamUrl.orEmpty()
        playerEventManager.values.pageUrl = pageUrl.orEmpty()
        playerEventManager.values.assetType = assetType?.toLowerCase()
    }

    fun onAutoRetry() {
        // The old plugin's adapter is removed and the old event manager is released before their
        // copies take over.
        handler.post {
            ybPlugin.removeAdapter()
            ybPlugin =
                YouboraPlugin.copy(context, ybPlugin, this, bandwidthMeter)
            playerEventManager.release()
            playerEventManager = PlayerEventManager.copy(playerEventManager)
        }
    }

    override fun release() {
        handler.removeCallbacksAndMessages(null)
        ybPlugin.fireStop()
        ybPlugin.removeAdapter()
        playerEventManager.release()
        super.release()
    }

    fun setExtraYouboraParams(
        userId: String,
        profileId: String,
        paramIndex: Int,
        platform: FoxPlayerPlatform = FoxPlayerPlatform.MOBILE,
        versionName: String
    ) {
        ybPlugin.setExtraParams(userId,profileId,paramIndex,platform,versionName)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun setPlayResults(results: PlayResults) {
        ybPlugin.setPlayResults(results)
        // Only the video url is passed, so each call resets page url to empty and asset type to
        // null.
        setVideoMetadata(results.videoUrl)
        playerEventManager.apply {
            params = results.playerEventParams
        }
    }

    /**
     * Unlike the overload above, this one also records profileId on the event manager.
     */
    fun setExtraYouboraParams(
        userId: String,
        profileId: String,
        extraParam12Value: String = ""
    ) {
        ybPlugin.setExtraParams(userId, profileId, extraParam12Value)
        playerEventManager.values.profileId = profileId
    }

    companion object {
        const val KEY_UUID = "install_UUID"
    }
}

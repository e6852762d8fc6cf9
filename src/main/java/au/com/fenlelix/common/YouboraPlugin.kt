/*
 * Builds a Youbora analytics plugin bound to an ExoPlayer and fills its Options with user,
 * profile, content and app details. The constructor attaches an Exoplayer2Adapter with the given
 * bandwidth meter only if the weak reference still holds a player; otherwise the adapter is null.
 * Callers write user data through either setExtraParams overload and content data through
 * setPlayResults, all into the same options object. The companion object builds starting Options
 * from a transaction code and can copy a plugin's options, platform name and platform version onto
 * a new plugin for another player.
 */
package au.com.fenlelix.common

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri

import au.com.fenlelix.network.model.PlayResults

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

import com.npaw.youbora.lib6.exoplayer2.Exoplayer2Adapter
import com.npaw.youbora.lib6.plugin.Options
import com.npaw.youbora.lib6.plugin.Plugin

import timber.log.Timber

import java.lang.ref.WeakReference

class YouboraPlugin(
        private val context: Context,
        options: Options,
        exoPlayer: WeakReference<ExoPlayer>,
        bandwidthMeter: DefaultBandwidthMeter

) : Plugin(options, context) {

    /**
     * Both stay null until the platform overload of setExtraParams runs or copy carries them over.
     * While they are null, the player name and version fall back to the base plugin's values.
     */
    private var platformName: String? = null
    private var platformVersion: String? = null

    init {
        adapter = exoPlayer.get()?.let { player ->
            Exoplayer2Adapter(player).also {
                it.also {
                    it.setBandwidthMeter(bandwidthMeter)
                }
            }
        }
    }

    override fun getPlayerName(): String {
        return platformName ?: super.getPlayerName()
    }

    override fun getPlayerVersion(): String {
        return platformVersion ?: super.getPlayerVersion()
    }

    /**
     * Unlike the other overload, this one also records the platform name and version. It writes
     * the profile type as a string into dimension 16 and leaves dimension 12 untouched.
     */
    fun setExtraParams(userId: String, profileId: String, profileType: Int, platform: FoxPlayerPlatform = FoxPlayerPlatform.MOBILE, versionName: String) {
        platformName = platform.platformName
        platformVersion = versionName
        with(options) {
            // User
            setUsername(userId)
            setContentCustomDimension11(profileId)
            setContentCustomDimension16(profileType.toString())
        }
    }

    /**
     * Null text fields become empty strings, except contentType and orientation, which are passed
     * through as given. A null cdn becomes UNKNOWN. Its only caller, setPlayResults, leaves
     * orientation, streamFormat and drm at their defaults.
     */
    @Suppress("SameParameterValue")
    @Throws(PackageManager.NameNotFoundException::class)
    private fun setVideoMetadata(assetTitle: String?, assetId: String?, url: String?, isLive: Boolean?, cdn: String? = null, downloadedContent: Boolean? = null, contentType: String? = null, orientation: String? = "", streamFormat: String? = null, drm: String? = null) {
        with(options) {

            // Content
            setContentTitle(assetTitle.orEmpty())
            setContentId(assetId.orEmpty())
            setContentCustomDimension3(SPORT_NAME)
            setContentCustomDimension4(downloadedContent?.toString().orEmpty())
            setContentCustomDimension5(orientation)
            setContentCustomDimension7(streamFormat.orEmpty())
            setContentCustomDimension9(contentType)
            setContentType(contentType)
            setContentCustomDimension13(assetId.orEmpty())
            setContentCustomDimension14(drm.orEmpty())
            setContentResource(url ?: "")
            setContentIsLive(isLive)

            // CDN
            try {
                // Uri.parse throws on a null url; that exception is caught and logged, and
                // dimension 10 is left unset. For any other url, dimension 10 gets the host, which
                // may itself be null.
                val uri = Uri.parse(url)
                setContentCustomDimension10(uri.host)
            } catch (error: Exception) {
                Timber.e(error, "Unable to pass URL host: $url to youbora extra param 10")
            }

            setContentCdn(cdn ?: CONTENT_CDN_UNKNOWN)

            // Client
            setAppReleaseVersion(context.packageManager.getPackageInfo(context.packageName, 0).versionName)
        }
    }

    /**
     * A NameNotFoundException raised while reading this app's version name in setVideoMetadata
     * passes through to the caller.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun setPlayResults(results: PlayResults) {
        results.run {
            setVideoMetadata(
                    assetTitle = assetTitle,
                    assetId = assetId,
                    url = videoUrl,
                    isLive = isLive,
                    cdn = videoCDN,
                    downloadedContent = null,
                    contentType = assetType
            )
        }
    }

    fun setExtraParams(userId: String, profileId: String, extraParam12Value: String = "") {
        with(options) {
            // User
            setUsername(userId)
            setContentCustomDimension11(profileId)
            setContentCustomDimension12(extraParam12Value)
        }
    }

    companion object {

        private const val APP_NAME = "Cricket Australia"
        private const val YOUBORA_EXTRA_PARAM1 = "martian"
        private const val USER_TYPE_PREMIUM = "PREMIUM"
        private const val CONTENT_CDN_UNKNOWN = "UNKNOWN"
        private const val SPORT_NAME = "cricket"
        private const val LOCALISED_ASSET_TYPE = "localised"

        fun copy(context: Context, source: YouboraPlugin, player: ExoPlayer, bandwidthMeter: DefaultBandwidthMeter): YouboraPlugin {
            // The new plugin gets a new Options object built from the source's bundle.
            val optionsCopy = Options(source.options.toBundle())
            return YouboraPlugin(
                    context = context,
                    options = optionsCopy,
                    exoPlayer = WeakReference(player),
                    bandwidthMeter = bandwidthMeter
            ).also {
                it.platformName = source.platformName
                it.platformVersion = source.platformVersion
            }
        }

        /**
         * The uuid passed in becomes the transaction code and is the only per-call value. All
         * other fields are constants.
         */
        fun createOptions(uuid: String): Options = Options().apply {
            setAccountCode("YOUBORA_ACCOUNT_CODE")
            setContentTransactionCode(uuid)
            setContentCustomDimension1(YOUBORA_EXTRA_PARAM1)
            setAppName(APP_NAME)
            setUserType(USER_TYPE_PREMIUM)
        }
    }
}

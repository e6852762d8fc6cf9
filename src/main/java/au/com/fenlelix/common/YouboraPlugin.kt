package au.com.fenlelix.common

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri

import au.com.fenlelix.network.model.PlayResults

import com.google.android.exoplayer2.e1.q
import com.google.android.exoplayer2.y

import d.f.a.a.n.a
import d.f.a.a.n.b_2

import m.a.a as Timber

import java.lang.ref.WeakReference

class YouboraPlugin(
        private val context: Context,
        options: a,
        exoPlayer: WeakReference<y>,
        bandwidthMeter: q

) : b_2(options, context) {

    private var platformName: String? = null
    private var platformVersion: String? = null

    init {
        // The adapter is null if the player reference is already cleared, and the media listener
        // then skips rendition updates.
        adapter = exoPlayer.get()?.let { player ->
            d.f.a.a.i.b_2(player).also {
                it.also {
                    it.a(bandwidthMeter)
                }
            }
        }
    }

    /**
     * Falls back to the base name until the platform-aware setExtraParams has run; copy carries
     * the name over.
     */
    override fun getPlayerName(): String {
        return platformName ?: super.getPlayerName()
    }

    override fun getPlayerVersion(): String {
        return platformVersion ?: super.getPlayerVersion()
    }

    /**
     * Unlike the other overload, this also sets the player name and version and sends the profile
     * type as text.
     */
    fun setExtraParams(userId: String, profileId: String, profileType: Int, platform: FoxPlayerPlatform = FoxPlayerPlatform.MOBILE, versionName: String) {
        platformName = platform.platformName
        platformVersion = versionName
        with(options) {
            // User
            I0(userId)
            A(profileId)
            F(profileType.toString())
        }
    }

    @Suppress("SameParameterValue")
    @Throws(PackageManager.NameNotFoundException::class)
    private fun setVideoMetadata(assetTitle: String?, assetId: String?, url: String?, isLive: Boolean?, cdn: String? = null, downloadedContent: Boolean? = null, contentType: String? = null, orientation: String? = "", streamFormat: String? = null, drm: String? = null) {
        with(options) {

            // Content
            m0(assetTitle.orEmpty())
            a0(assetId.orEmpty())
            L(SPORT_NAME)
            M(downloadedContent?.toString().orEmpty())
            N(orientation)
            P(streamFormat.orEmpty())
            R(contentType)
            p0(contentType)
            C(assetId.orEmpty())
            D(drm.orEmpty())
            h0(url ?: "")
            this.a(isLive)

            // CDN
            try {
                // A null url makes Uri.parse throw. The error is only logged and the host stays
                // unset, while the CDN below is still set.
                val uri = Uri.parse(url)
                this.z(uri.host)
            } catch (error: Exception) {
                Timber.a(error, "Unable to pass URL host: $url to youbora extra param 10")
            }

            // A null cdn is reported as "UNKNOWN" instead of being left empty.
            this.s(cdn ?: CONTENT_CDN_UNKNOWN)

            // Client
            this.r(context.packageManager.getPackageInfo(context.packageName, 0).versionName)
        }
    }

    /**
     * Throws NameNotFoundException if the app's own package info can't be read, because
     * setVideoMetadata lets it through.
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

    /**
     * Leaves the player name and version unchanged and sets B instead of the profile type.
     */
    fun setExtraParams(userId: String, profileId: String, extraParam12Value: String = "") {
        with(options) {
            // User
            I0(userId)
            A(profileId)
            B(extraParam12Value)
        }
    }

    companion object {

        private const val APP_NAME = "Cricket Australia"
        private const val YOUBORA_EXTRA_PARAM1 = "martian"
        private const val USER_TYPE_PREMIUM = "PREMIUM"
        private const val CONTENT_CDN_UNKNOWN = "UNKNOWN"
        private const val SPORT_NAME = "cricket"
        private const val LOCALISED_ASSET_TYPE = "localised"

        /**
         * The copy is bound to the new player and bandwidth meter, not the source's.
         */
        fun copy(context: Context, source: YouboraPlugin, player: y, bandwidthMeter: q): YouboraPlugin {
            val optionsCopy = a(source.options.u1())
            return YouboraPlugin(
                    context = context,
                    options = optionsCopy,
                    exoPlayer = WeakReference(player),
                    bandwidthMeter = bandwidthMeter
            ).also {
                // Platform name and version are held in private fields rather than options, so
                // they are copied by hand.
                it.platformName = source.platformName
                it.platformVersion = source.platformVersion
            }
        }

        fun createOptions(uuid: String): a = a().apply {
            this.a("YOUBORA_ACCOUNT_CODE")
            n0(uuid)
            this.y(YOUBORA_EXTRA_PARAM1)
            this.q(APP_NAME)
            H0(USER_TYPE_PREMIUM)
        }
    }
}

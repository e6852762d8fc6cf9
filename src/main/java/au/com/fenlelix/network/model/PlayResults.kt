/*
 * Wraps a list of PlayData and exposes the first item's fields as shortcuts, falling back to an
 * empty string, null or false when the list is empty. videoUrl and videoCDN are set after
 * construction.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayResults(
    val data: List<PlayData>,
    var forAlpha: Boolean = true
) {
    /**
     * Only data[0] is read here; later items are reachable only through data.
     */
    val assetId: String
        get() {
            return if (data.isEmpty()) "" else data[0].assetId
        }
    val assetTitle: String
        get() {
            return if (data.isEmpty()) "" else data[0].assetTitle
        }
    val assetType: String
        get() {
            return if (data.isEmpty()) "" else data[0].assetType
        }
    val categoryId: String
        get() {
            return if (data.isEmpty()) "" else data[0].categoryId
        }
    val playerEventParams: PlayerEventParams?
        get() {
            return if (data.isEmpty()) null else data[0].playerEventRequest
        }
    val isLive: Boolean
        get() {
            return if (data.isEmpty()) false else data[0].isLive
        }

    var videoUrl: String? = null
    var videoCDN: String? = null

    fun isProviderAkamai(): Boolean {
        return Provider.AKAMAI.equals(videoCDN)
    }
}

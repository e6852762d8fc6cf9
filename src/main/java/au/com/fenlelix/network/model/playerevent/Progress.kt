/*
 * Moshi model of playback progress that refreshes its live or VOD position from PlayerEventValues.
 */
package au.com.fenlelix.network.model.playerevent

import au.com.fenlelix.network.model.AssetType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Progress(
  val assetId: String = "",
  val categoryId: String = "",
  val title: String = "",
  val assetType: String = "",
  val playbackType: String = "",
  var eventNumber: Int = 1,
  val vod: VODPosition? = null,
  val live: LivePosition? = null
) {
  fun update(value: PlayerEventValues) {
    this.eventNumber = value.eventNumber

    live?.run {
      // A missing position is sent as "0".
      this.position = value.position ?: "0"
      this.liveResumePossible =
        (AssetType.LIVE_LINEAR != AssetType.fromString(value.assetType)).toString()
      this.onLiveEdge = value.isOnLiveEdge.toString()
    }

    vod?.run {
      this.position = value.position ?: "0"
      this.duration = value.duration
    }
  }
}

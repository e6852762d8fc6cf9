/*
 * Holds the mutable values that describe one player event, such as device, profile, stream,
 * position and duration. A companion helper stamps events with the current time as a UTC timestamp
 * string.
 */
package au.com.fenlelix.network.model.playerevent

import android.content.Context
import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Mutable set of values describing the current player event.
 */
@Keep
data class PlayerEventValues(
  var isTV: Boolean = false,
  var isOnLiveEdge: Boolean = false,
  var deviceId: String = "",
  var profileId: String = "",
  var pageUrl: String = "",
  var eventNumber: Int = 1,
  var assetType: String? = null,
  var playerEventType: PlayerEventType? = null,
  var playerState: PlaybackState? = null,
  var buildName: String = "",
  var buildVersion: String = "",
  var streamUrl: String = "",
  var viewingSession: String = "",
  var position: String? = null,
  var duration: Int = 0,
  var ctx: Context? = null,
  var originator: String = "",
  var pageName: String = "",
  var videoFormat: String = ""
) {
  @Keep
  companion object {
    /**
     * Produces a timestamp with millisecond precision and no zone suffix, so anyone reading it
     * must assume UTC.
     */
    fun currentSystemTime(): String {
      // Building a new formatter on each call avoids sharing a SimpleDateFormat across threads,
      // since it is not thread-safe.
      val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH)
      dateFormat.timeZone = TimeZone.getTimeZone("UTC")
      val currentTime = Date()
      return dateFormat.format(currentTime)
    }
  }
}

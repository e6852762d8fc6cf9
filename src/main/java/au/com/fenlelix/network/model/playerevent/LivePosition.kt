/*
 * Holds three mutable string properties that LivePositionJsonAdapter reads from JSON and writes
 * back.
 */
package au.com.fenlelix.network.model.playerevent

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class LivePosition(
    var position: String,
    var liveResumePossible: String,
    var onLiveEdge: String,
)

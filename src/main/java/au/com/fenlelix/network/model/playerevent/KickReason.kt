package au.com.fenlelix.network.model.playerevent

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * Why the service ended a viewing session, with the message shown to the viewer.
 */
@Keep
@JsonClass(generateAdapter = true)
data class KickReason(
    val errorMessage: String
)

/*
 * Moshi model for a subscription with a name and an integer stream limit.
 */
package au.com.fenlelix.network.model.playerevent

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class Subscription(
    val name: String,
    val streamLimit: Int
)

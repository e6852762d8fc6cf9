/*
 * Moshi model whose single required property is a nested Subscription.
 */
package au.com.fenlelix.network.model.playerevent

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class StreamRules(
    val subscription: Subscription
)

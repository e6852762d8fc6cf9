/*
 * Wraps one optional map from string keys to values of any type, null by default.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
data class CustomYouboraOptionsModel(
    val map: Map<String, Any?>? = null
)

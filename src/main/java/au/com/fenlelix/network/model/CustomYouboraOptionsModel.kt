package au.com.fenlelix.network.model

import annotations.Keep

/**
 * The map defaults to null, so an absent map yields a null field.
 */
@Keep
data class CustomYouboraOptionsModel(
    val map: Map<String, Any>? = null
)

/*
 * Player event error payload holding error bodies, defaulting to an empty list.
 */
package au.com.fenlelix.network.common

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class PlayerEventError(
        val errors: List<PlayerEventErrorBody> = listOf()
)

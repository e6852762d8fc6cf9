/*
 * Holds the one required uri value of a play manifest object.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayManifest(
        val uri: String
)

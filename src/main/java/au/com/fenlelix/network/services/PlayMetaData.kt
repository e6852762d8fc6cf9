package au.com.fenlelix.network.services

import com.squareup.moshi.JsonClass
import e9.n_2

/**
 * Both fields are nullable; absent or null keys give null rather than a parse failure.
 */
@n_2
@JsonClass(generateAdapter = true)
data class PlayMetaData(val transmissionTime: String?, val product: String?)

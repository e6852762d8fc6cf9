package au.com.fenlelix.network.services

import com.squareup.moshi.JsonClass
import e9.n_2

/**
 * The field is nullable, so a response without scrubBarType still parses and leaves it null.
 */
@n_2
@JsonClass(generateAdapter = true)
data class Configurations(val scrubBarType: String?)

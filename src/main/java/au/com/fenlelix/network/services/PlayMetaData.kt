/*
 * Holds optional transmissionTime and product strings, both nullable and with no defaults.
 */
package au.com.fenlelix.network.services

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayMetaData(val transmissionTime: String?, val product: String?)

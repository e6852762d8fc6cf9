/*
 * Holds one optional scrubBarType string, read and written by ConfigurationsJsonAdapter.
 */
package au.com.fenlelix.network.services

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Configurations(val scrubBarType: String?)

/*
 * JSON model holding a single region string for network details.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NetworkStats(val region: String)

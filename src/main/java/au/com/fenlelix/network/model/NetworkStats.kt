package au.com.fenlelix.network.model

import d.h.a.g_2 as JsonClass

/**
 * region is non-nullable, so its generated adapter rejects a missing or null region.
 */
@JsonClass(generateAdapter = true)
data class NetworkStats(val region: String)

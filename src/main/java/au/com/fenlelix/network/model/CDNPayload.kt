/*
 * JSON model of CDN settings; mediaFormat and ssai default to "" and false.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CDNPayload(
    val useCDN: String,
    val streamSourcesPrefix: Int?,
    val network: NetworkStats?,
    val localisedRules: List<String>?,
    val mediaFormat: String? = "",
    val ssai: Boolean? = false
) {
    companion object {
        /**
         * Uses Provider.AKAMAI's name and a random prefix in 101..110 inclusive.
         */
        fun fallback() = CDNPayload(Provider.AKAMAI.name, (101..110).random(), null, null)
    }
}

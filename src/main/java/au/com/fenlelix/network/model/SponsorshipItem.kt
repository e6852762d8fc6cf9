/*
 * Holds a sponsorship entry's two non-null strings, url and link.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
data class SponsorshipItem(
    val url: String,
    val link: String
)

/*
 * Throwable for profile API failures, with an optional integer code and an overridden message.
 */
package au.com.fenlelix.network.common

import androidx.annotation.Keep

@Keep
data class ProfileAPIException(
    val code: Int? = null,
    override val message: String? = null
) : Throwable()

/*
 * One player event error entry; each string defaults to empty but may hold null.
 */
package au.com.fenlelix.network.common

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class PlayerEventErrorBody(
        val title: String? = "",
        val detail: String? = "",
        val code: String? = ""
)

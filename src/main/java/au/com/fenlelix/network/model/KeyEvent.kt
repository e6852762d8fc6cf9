/*
 * Describes one match event read from JSON, mapping the keys sequence_no and display_time to
 * camelCase properties; every field defaults to null.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class KeyEvent(
    val code: KeyEventCode? = null,
    val team: KeyEventTeam? = null,
    val player: KeyEventPlayer? = null,
    @Json(name = "sequence_no")
    val sequenceNo: Int? = null,
    @Json(name = "display_time")
    val displayTime: String? = null
)

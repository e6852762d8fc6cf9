/*
 * Lists video category kinds. decodeJsonValue maps an exact uppercase name to its constant, and
 * maps null or any other string, including lowercase names, to UNKNOWN.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
enum class VideoCategoryType {
    VIDEO,
    CONTENT,
    CONTENT_CATEGORY,
    SPORT,
    UNKNOWN;

    @Keep companion object {
        fun decodeJsonValue(value: String?): VideoCategoryType {
            return when (value) {
                "VIDEO" -> VIDEO
                "CONTENT" -> CONTENT
                "CONTENT_CATEGORY" -> CONTENT_CATEGORY
                "SPORT" -> SPORT
                else -> UNKNOWN
            }
        }
    }
}

/*
 * Enum of parent kinds with a case-insensitive string lookup.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
enum class ParentType(val type: String? = null) {
    SECTION("section"), VIDEO("video"), UNKNOWN;

    @Keep
    companion object {
        fun lookup(type: String?): ParentType {
            for (p in values()) {
                // Example: "Video" gives VIDEO. Null matches UNKNOWN, whose type is null. Any
                // other string falls through to UNKNOWN.
                if (p.type.equals(type, true)) {
                    return p
                }
            }
            return UNKNOWN
        }
    }
}

/*
 * A request body holding an array of Associates.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
data class CreateDefaultUserPreferencesRequest(val associates: Array<Associates>) {
    /**
     * Wraps the id in a one-element array, so each request built this way carries exactly one
     * Associates.
     */
    constructor(id: String) : this(arrayOf(Associates(id = id)))

    // Arrays are compared by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CreateDefaultUserPreferencesRequest
        return associates.contentEquals(other.associates)
    }

    /**
     * Matches the content-based equals.
     */
    override fun hashCode(): Int = associates.contentHashCode()
}

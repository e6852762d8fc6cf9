/*
 * Wraps a value so it is handed out once: the first take() returns it and sets consumed, and every
 * later call returns null. Equality and hash combine the value with the consumed flag.
 */
package app.series.ranking

class OneShotEvent<out T>(private val value: T) {

    var consumed: Boolean = false
        private set

    fun take(): T? {
        return if (consumed) {
            null
        } else {
            consumed = true
            value
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OneShotEvent<*>

        if (value != other.value) return false
        if (consumed != other.consumed) return false

        return true
    }

    override fun hashCode(): Int {
        var result = value?.hashCode() ?: 0
        result = 31 * result + consumed.hashCode()
        return result
    }
}

/*
 * Exposes an enum constant array as a read-only list whose lookups use each constant's ordinal
 * instead of scanning, and which serializes as just its enum class.
 */
package app.enums

import java.io.Serializable

internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) : AbstractList<T>(), EnumEntries<T>, Serializable {

    override val size: Int
        get() = entries.size

    override operator fun get(index: Int): T {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    // Overriding methods from AbstractList
    override operator fun contains(element: T): Boolean = containsEntry(element)

    override fun indexOf(element: T): Int = indexOfEntry(element)

    override fun lastIndexOf(element: T): Int = lastIndexOfEntry(element)

    /**
     * Relies on the array being in ordinal order: a constant with ordinal 2 matches only if
     * entries[2] is that same instance, and an out-of-range ordinal gives null and so false.
     */
    private fun containsEntry(element: T): Boolean = entries.getOrNull(element.ordinal) === element

    private fun indexOfEntry(element: T): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) !== element) -1 else ordinal
    }

    /**
     * Each constant appears once, so the last index equals the first.
     */
    private fun lastIndexOfEntry(element: T): Int = indexOfEntry(element)

    private fun writeReplace(): Any = EnumEntriesSerialized(entries)
}

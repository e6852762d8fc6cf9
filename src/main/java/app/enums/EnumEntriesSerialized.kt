/*
 * Serialized form of an enum entries list that stores only the enum class.
 */
package app.enums

import java.io.Serializable

class EnumEntriesSerialized<E : Enum<E>>(entries: Array<E>) : Serializable {
    private val enumClass: Class<E>

    init {
        @Suppress("UNCHECKED_CAST")
        enumClass = entries.javaClass.componentType!! as Class<E>
    }

    /**
     * On deserialization, rebuilds the list from the class's current constants.
     */
    private fun readResolve(): Any = enumEntries(enumClass.enumConstants)

    private companion object {
        private const val serialVersionUID = 0L
    }
}

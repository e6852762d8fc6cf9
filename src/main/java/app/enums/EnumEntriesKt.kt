@file:JvmName("EnumEntryLists")

package app.enums

/**
 * Wraps [entries] in a read-only list of enum constants.
 */
public fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> = EnumEntriesList(entries)

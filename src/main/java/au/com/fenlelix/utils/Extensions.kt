/*
 * Small standalone helpers with no shared state: clamping and min/max for comparables, ordinal
 * suffixes, fraction parsing, list and set edits, string shortening, stable ids from strings, and
 * moving enums through a Bundle or to neighbouring constants.
 */
package au.com.fenlelix.utils

import android.os.Bundle
import java.util.UUID

/**
 * Clamps into min..max. For example, 15.between(0, 10) gives 10 and -3.between(0, 10) gives 0.
 */
fun <T: Comparable<T>> T.between(min: T, max: T): T = when {
    this < min -> min
    this > max -> max
    else -> this
}

fun ordinalAbbrev(num: Int): String {
    // A tens digit of 1 covers 11, 12 and 13 (and 111, 112 and so on), which all take "th".
    // Otherwise the last digit picks the suffix, so 22 gives "22nd".
    return if (num%100/10==1)
        "${num}th"
    else {
        when (num%10) {
            1 -> "${num}st"
            2 -> "${num}nd"
            3 -> "${num}rd"
            else -> "${num}th"
        }
    }
}

fun String.percentage(): Double {
    if (!this.contains('/'))
        return 0.0
    this.split('/').let {
        val denominator = it.getOrElse(0) { "0" }
        val numerator = it.getOrElse(1) { "1" }
        return denominator.toDouble() / numerator.toDouble()
    }
}

fun <T: Any> MutableList<T>.swap(index1: Int, index2: Int): List<T> {
    require(index1 < size && index2 < size) {"Index out of boundary"}
    val temp = this[index1]
    this[index1] = this[index2]
    this[index2] = temp
    return this
}

/**
 * Removes and returns the head, or returns null on an empty list instead of throwing.
 */
fun <T> MutableList<T>.takeFirstOrNull(): T? = if (isEmpty()) null else this.removeAt(0)

fun String.ellipsizeIfMaxLength(maxLength: Int): String {
    if (length > maxLength) {
        // Cuts to maxLength characters, drops trailing whitespace and adds one ellipsis character,
        // so the result can be one character longer than maxLength.
        return substring(0, maxLength).trimEnd() + "…"
    }
    return this
}

fun <E : Enum<E>> Bundle.putEnum(key: String, value: Enum<E>?) = putString(key, value?.name)

/**
 * Reads back the constant's name stored by putEnum. A missing key or null gives null, and a name
 * that is not in E makes enumValueOf throw IllegalArgumentException.
 */
inline fun <reified E : Enum<E>> Bundle.getEnum(key: String) = this.getString(key)?.let { enumValueOf<E>(it) }

fun <T> getSize(list: List<T>?) = if (list == null) 0 else list.size

const val INFINITY = Int.MAX_VALUE

fun <T : Comparable<T>> T.min(other: T): T {
    if(this > other) {
        return other
    }
    return this
}

fun <T : Comparable<T>> T.max(other: T): T {
    if(this < other) {
        return other
    }
    return this
}

inline fun <reified E : Enum<E>> Enum<E>.next(): E? = enumValues<E>().getOrNull(this.ordinal + 1)

/**
 * Stays on the last constant instead of returning null past the end.
 */
inline fun <reified E : Enum<E>> Enum<E>.nextOrLast(): E = enumValues<E>().getOrElse(this.ordinal + 1) { enumValues<E>()[this.ordinal] }

inline fun <reified E : Enum<E>> Enum<E>.prev(): E? =  enumValues<E>().getOrNull(this.ordinal - 1)

inline fun <reified E : Enum<E>> Enum<E>.prevOrFirst(): E = enumValues<E>().getOrElse(this.ordinal - 1) { enumValues<E>()[this.ordinal] }

fun String.toCamelCase(separator: String = " ") = this.split(separator)
    .joinToString(separator) { it.capitalize() }

fun <T> MutableSet<T>.toggle(toggleValue: T) = if(this.remove(toggleValue)) true else this.add(toggleValue)

/**
 * Builds a name-based (MD5) UUID from the string's bytes and keeps only its upper 64 bits, so the
 * same string always gives the same id.
 */
fun String.toUniqueId() = UUID.nameUUIDFromBytes(this.toByteArray()).mostSignificantBits

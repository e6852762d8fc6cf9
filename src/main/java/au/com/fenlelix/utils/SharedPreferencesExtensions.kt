/*
 * Stores enums as ordinal ints. Reading returns default for a missing key or an out-of-range
 * ordinal, and reordering the constants changes what stored values mean.
 */
package au.com.fenlelix.utils

import android.content.SharedPreferences

inline fun <reified T : Enum<T>> SharedPreferences.getEnum(key: String, default: T): T {
  val i = getInt(key, -1)
  return if (i < 0 || i >= enumValues<T>().size) default else enumValues<T>()[i]
}

fun <T : Enum<T>> SharedPreferences.Editor.putEnum(key: String, value: T): SharedPreferences.Editor = putInt(key, value.ordinal)

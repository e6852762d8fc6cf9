@file:Keep

package au.com.fenlelix.network.common

import annotation.Keep

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters, or an empty string if MD5 is
 * unavailable.
 */
fun String.md5(): String {
  return try {
    val messageDigest = MessageDigest.getInstance("MD5")
    val digestDigest = messageDigest.digest(toByteArray())
    buildString {
      digestDigest.indices.forEach {
        // Masking turns a signed byte into 0..255, and padding keeps two characters per byte: -1
        // gives "ff" and 10 gives "0a".
        append(Integer.toHexString(0xFF and digestDigest[it].toInt()).let { current -> if (current.length == 1) "0$current" else current })
      }
    }
  } catch (e: NoSuchAlgorithmException) {
    ""
  }
}

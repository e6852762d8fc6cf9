/*
 * Holds one authentication error's title, detail text and code as plain values.
 */
package au.com.fenlelix.network.common

data class AuthError(val title: String, val detail: String, val code: String)

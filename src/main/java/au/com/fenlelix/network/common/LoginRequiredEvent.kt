/*
 * Signals that login is needed; isFromUser defaults to true.
 */
package au.com.fenlelix.network.common

data class LoginRequiredEvent(
    val isFromUser: Boolean = true
)

/*
 * Carries auth errors; its message is the first error's title, or null if there are none.
 */
package au.com.fenlelix.network.common

data class AuthException(val errors: List<AuthError>) : Exception() {

    override val message: String?
        get() = errors.firstOrNull()?.title
}

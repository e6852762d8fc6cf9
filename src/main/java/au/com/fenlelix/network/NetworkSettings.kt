/*
 * Exposes a mock-mode flag and a call that flips it.
 */
package au.com.fenlelix.network

interface NetworkSettings {
    var isInMockMode: Boolean

    fun toggleMockMode()
}

/*
 * Enum with two cases, API and STORED, tagging where a credentials failure arose.
 */
package au.com.fenlelix.ottplayersdk.events

enum class CredentialsFailedSource {
    API, STORED
}

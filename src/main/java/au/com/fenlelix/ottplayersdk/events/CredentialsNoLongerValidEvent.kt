package au.com.fenlelix.ottplayersdk.events

/**
 * An event to publish when credentials are no longer valid.
 *
 * @property source The [CredentialsFailedSource] source when credentials are not valid
 */
class CredentialsNoLongerValidEvent(val source: CredentialsFailedSource)

package credentials

import com.auth0.android.authentication.storage.Storage

/**
 * The store that both Auth0's CredentialsManager and the token-service credentials manager keep
 * their tokens in: Auth0's Storage, with the typed reads and the long write the latter calls.
 */
interface Auth0Storage : Storage {
    fun getString(key: String): String?
    fun getLong(key: String): Long?
    fun storeLong(key: String, value: Long)
}

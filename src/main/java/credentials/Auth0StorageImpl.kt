package credentials

import android.content.Context
import com.auth0.android.authentication.storage.SharedPreferencesStorage

/**
 * Auth0Storage over Auth0's shared-preferences storage, so both credential managers share one file.
 */
class Auth0StorageImpl(context: Context) : SharedPreferencesStorage(context), Auth0Storage {
    override fun getString(key: String): String? = retrieveString(key)
    override fun getLong(key: String): Long? = retrieveLong(key)
    override fun storeLong(key: String, value: Long) = store(key, value)
}

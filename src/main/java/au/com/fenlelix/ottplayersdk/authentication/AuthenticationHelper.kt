/*
 * Combines the auth provider and stored credentials in one singleton for checking authentication
 * and logging out.
 */
package au.com.fenlelix.ottplayersdk.authentication

import au.com.fenlelix.network.auth.AuthProvider
import au.com.fenlelix.network.auth.getUserHasActiveSubscription

import io.reactivex.disposables.Disposable

import javax.inject.Inject
import javax.inject.Singleton

import com.auth0.android.authentication.storage.CredentialsManager

@Singleton
class AuthenticationHelper
@Inject constructor(val credentialsManager: CredentialsManager,
                    val authProvider: AuthProvider) {

  private var disposable: Disposable? = null

  fun isAuthenticated() =
      authProvider
          .authCredential
          .onErrorReturn {
            // On any credential error, falls back to the no-token credentials so the stream emits
            // a result instead of failing.
            AuthProvider.NO_TOKEN_SERVICE_CREDENTIALS
          }
          .map {
            // True only when the subscription flag is set and the stored credentials are still
            // valid.
            it.getUserHasActiveSubscription() && credentialsManager.hasValidCredentials()
          }

  fun logout() {
    authProvider.logout {
    }
  }

  fun release() {
    disposable?.dispose()
  }
}

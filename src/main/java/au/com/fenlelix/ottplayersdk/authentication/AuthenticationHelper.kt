package au.com.fenlelix.ottplayersdk.authentication

import au.com.fenlelix.network.auth.AuthProvider
import au.com.fenlelix.network.auth.userHasActiveSubscription

import io.reactivex.disposables.Disposable

import javax.inject.Inject
import javax.inject.Singleton

import o2.d_2

@Singleton
class AuthenticationHelper
@Inject constructor(val credentialsManager: d_2,
                    val authProvider: AuthProvider) {

  private var disposable: Disposable? = null

  fun isAuthenticated() =
      authProvider
          .authCredential
          .onErrorReturn {
            // A failed credential lookup is turned into the no-token credentials, so the result
            // never errors.
            AuthProvider.NO_TOKEN_SERVICE_CREDENTIALS
          }
          .map {
            // Both the active subscription and l() must be true.
            it.userHasActiveSubscription && credentialsManager.l()
          }

  fun logout() {
    authProvider.logout {
    }
  }

  fun release() {
    disposable?.dispose()
  }
}

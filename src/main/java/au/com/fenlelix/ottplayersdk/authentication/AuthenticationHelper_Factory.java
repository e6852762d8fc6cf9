/*
 * Supplies AuthenticationHelper objects to the dependency graph from two injected providers.
 * create() stores the providers. get() pulls one CredentialsManager and one AuthProvider on each
 * call and hands them to newInstance(), which constructs the helper. Whether those dependencies
 * are shared depends on how the passed providers are scoped, not on this class.
 */
package au.com.fenlelix.ottplayersdk.authentication;

import au.com.fenlelix.network.auth.AuthProvider;

import com.auth0.android.authentication.storage.CredentialsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class AuthenticationHelper_Factory implements Factory<AuthenticationHelper> {
  private final Provider<CredentialsManager> credentialsManagerProvider;

  private final Provider<AuthProvider> authProvider;

  public AuthenticationHelper_Factory(Provider<CredentialsManager> credentialsManagerProvider,
      Provider<AuthProvider> authProvider) {
    this.credentialsManagerProvider = credentialsManagerProvider;
    this.authProvider = authProvider;
  }

  @Override
  public AuthenticationHelper get() {
    // Builds a new helper on every call; DaggerOTTPlayerSDKComponent wraps this factory in
    // DoubleCheck, so there it runs only once per component.
    return newInstance(credentialsManagerProvider.get(), authProvider.get());
  }

  public static AuthenticationHelper_Factory create(
      Provider<CredentialsManager> credentialsManagerProvider,
      Provider<AuthProvider> authProvider) {
    return new AuthenticationHelper_Factory(credentialsManagerProvider, authProvider);
  }

  public static AuthenticationHelper newInstance(CredentialsManager credentialsManager,
      AuthProvider authProvider) {
    return new AuthenticationHelper(credentialsManager, authProvider);
  }
}

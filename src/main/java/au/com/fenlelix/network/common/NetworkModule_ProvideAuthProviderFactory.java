/*
 * Dagger factory for AuthProvider, the type with the most inputs among these auth factories. It
 * keeps the module and four providers: the Auth0 CredentialsManager, the AuthenticationAPIClient,
 * the TokenServiceCredentialsManager and the Auth0Credentials. get() resolves all four and passes
 * them in that order to the module's provideAuthProvider. The result is null-checked with
 * checkNotNullFromProvides, which throws a NullPointerException if the module returns null.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.auth.Auth0Credentials;
import au.com.fenlelix.network.auth.AuthProvider;
import au.com.fenlelix.network.auth.TokenServiceCredentialsManager;

import com.auth0.android.authentication.AuthenticationAPIClient;

import javax.inject.Provider;

import com.auth0.android.authentication.storage.CredentialsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideAuthProviderFactory implements Factory<AuthProvider> {
  private final NetworkModule module;

  private final Provider<CredentialsManager> credentialsManagerProvider;

  private final Provider<AuthenticationAPIClient> apiClientProvider;

  private final Provider<TokenServiceCredentialsManager> tokenServiceCredentialsManagerProvider;

  private final Provider<Auth0Credentials> auth0CredentialsProvider;

  /**
   * The constructor only stores the providers, so no dependency is created until get() is called.
   */
  public NetworkModule_ProvideAuthProviderFactory(NetworkModule module,
      Provider<CredentialsManager> credentialsManagerProvider,
      Provider<AuthenticationAPIClient> apiClientProvider,
      Provider<TokenServiceCredentialsManager> tokenServiceCredentialsManagerProvider,
      Provider<Auth0Credentials> auth0CredentialsProvider) {
    this.module = module;
    this.credentialsManagerProvider = credentialsManagerProvider;
    this.apiClientProvider = apiClientProvider;
    this.tokenServiceCredentialsManagerProvider = tokenServiceCredentialsManagerProvider;
    this.auth0CredentialsProvider = auth0CredentialsProvider;
  }

  @Override
  public AuthProvider get() {
    // The providers are resolved from left to right, so a failure in the credentials manager
    // provider stops the call before the API client is requested. Each call yields a new
    // AuthProvider.
    return provideAuthProvider(module, credentialsManagerProvider.get(), apiClientProvider.get(), tokenServiceCredentialsManagerProvider.get(), auth0CredentialsProvider.get());
  }

  public static NetworkModule_ProvideAuthProviderFactory create(NetworkModule module,
      Provider<CredentialsManager> credentialsManagerProvider,
      Provider<AuthenticationAPIClient> apiClientProvider,
      Provider<TokenServiceCredentialsManager> tokenServiceCredentialsManagerProvider,
      Provider<Auth0Credentials> auth0CredentialsProvider) {
    return new NetworkModule_ProvideAuthProviderFactory(module, credentialsManagerProvider, apiClientProvider, tokenServiceCredentialsManagerProvider, auth0CredentialsProvider);
  }

  /**
   * The four parameters all have different types, so the compiler rejects a call with the
   * arguments out of order. The order has to match the module method's own parameter list.
   */
  public static AuthProvider provideAuthProvider(NetworkModule instance,
      CredentialsManager credentialsManager, AuthenticationAPIClient apiClient,
      TokenServiceCredentialsManager tokenServiceCredentialsManager,
      Auth0Credentials auth0Credentials) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthProvider(credentialsManager, apiClient, tokenServiceCredentialsManager, auth0Credentials));
  }
}

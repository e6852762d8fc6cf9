/*
 * Dagger factory for AuthInterceptor. It holds the module plus providers for AuthProvider and
 * Auth0Credentials. Each get() resolves both providers, the AuthProvider first, then asks the
 * module to build the interceptor. Dagger's checkNotNullFromProvides throws a NullPointerException
 * if the module returns null.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.auth.Auth0Credentials;
import au.com.fenlelix.network.auth.AuthProvider;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideAuthInterceptorFactory implements Factory<AuthInterceptor> {
  private final NetworkModule module;

  private final Provider<AuthProvider> authProvider;

  private final Provider<Auth0Credentials> auth0CredentialsProvider;

  /**
   * All three references are stored as given. Nothing is resolved here, so building the factory
   * does not trigger the creation of any dependency.
   */
  public NetworkModule_ProvideAuthInterceptorFactory(NetworkModule module,
      Provider<AuthProvider> authProvider, Provider<Auth0Credentials> auth0CredentialsProvider) {
    this.module = module;
    this.authProvider = authProvider;
    this.auth0CredentialsProvider = auth0CredentialsProvider;
  }

  @Override
  public AuthInterceptor get() {
    // Resolving the AuthProvider can in turn resolve credentials, the API client and the token
    // service manager, so one get() may build a sizable object graph.
    return provideAuthInterceptor(module, authProvider.get(), auth0CredentialsProvider.get());
  }

  public static NetworkModule_ProvideAuthInterceptorFactory create(NetworkModule module,
      Provider<AuthProvider> authProvider, Provider<Auth0Credentials> auth0CredentialsProvider) {
    return new NetworkModule_ProvideAuthInterceptorFactory(module, authProvider, auth0CredentialsProvider);
  }

  /**
   * Static form for callers that already hold the dependencies. As in get(), the module result
   * still goes through Preconditions.checkNotNullFromProvides.
   */
  public static AuthInterceptor provideAuthInterceptor(NetworkModule instance,
      AuthProvider authProvider, Auth0Credentials auth0Credentials) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthInterceptor(authProvider, auth0Credentials));
  }
}

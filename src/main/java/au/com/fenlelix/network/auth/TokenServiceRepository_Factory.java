/*
 * Dagger factory for TokenServiceRepository. On each get() it pulls an AuthService and the
 * Auth0Credentials from their providers and passes them to the constructor through newInstance.
 * Nothing is cached, so repeated get() calls give separate repositories unless a scoping wrapper
 * sits around the factory.
 */
package au.com.fenlelix.network.auth;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class TokenServiceRepository_Factory implements Factory<TokenServiceRepository> {
  private final Provider<AuthService> authServiceProvider;

  private final Provider<Auth0Credentials> credentialsProvider;

  public TokenServiceRepository_Factory(Provider<AuthService> authServiceProvider,
      Provider<Auth0Credentials> credentialsProvider) {
    this.authServiceProvider = authServiceProvider;
    this.credentialsProvider = credentialsProvider;
  }

  @Override
  public TokenServiceRepository get() {
    // The auth service is resolved before the credentials, following Java's left-to-right argument
    // evaluation.
    return newInstance(authServiceProvider.get(), credentialsProvider.get());
  }

  public static TokenServiceRepository_Factory create(Provider<AuthService> authServiceProvider,
      Provider<Auth0Credentials> credentialsProvider) {
    return new TokenServiceRepository_Factory(authServiceProvider, credentialsProvider);
  }

  public static TokenServiceRepository newInstance(AuthService authService,
      Auth0Credentials credentials) {
    return new TokenServiceRepository(authService, credentials);
  }
}

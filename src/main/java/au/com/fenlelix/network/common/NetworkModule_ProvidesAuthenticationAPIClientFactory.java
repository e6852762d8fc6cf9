/*
 * This is the last step of the Auth0 chain in this package: EnvironmentConfig feeds
 * Auth0Credentials, which feed Auth0, which this factory hands to
 * NetworkModule.providesAuthenticationAPIClient to obtain the client. None of the chain's
 * factories stores a result, so asking for a client walks back through each step unless the
 * providers passed in keep their values.
 */
package au.com.fenlelix.network.common;

import com.auth0.android.authentication.AuthenticationAPIClient;

import javax.inject.Provider;

import com.auth0.android.Auth0;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces the AuthenticationAPIClient from the Auth0 dependency. Each get() resolves that
 * dependency again before calling the module.
 */
public final class NetworkModule_ProvidesAuthenticationAPIClientFactory implements Factory<AuthenticationAPIClient> {
  private final NetworkModule module;

  private final Provider<Auth0> auth0Provider;

  public NetworkModule_ProvidesAuthenticationAPIClientFactory(NetworkModule module,
      Provider<Auth0> auth0Provider) {
    this.module = module;
    this.auth0Provider = auth0Provider;
  }

  @Override
  public AuthenticationAPIClient get() {
    return providesAuthenticationAPIClient(module, auth0Provider.get());
  }

  public static NetworkModule_ProvidesAuthenticationAPIClientFactory create(NetworkModule module,
      Provider<Auth0> auth0Provider) {
    return new NetworkModule_ProvidesAuthenticationAPIClientFactory(module, auth0Provider);
  }

  public static AuthenticationAPIClient providesAuthenticationAPIClient(NetworkModule instance,
      Auth0 auth0) {
    // A null client from the module becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesAuthenticationAPIClient(auth0));
  }
}

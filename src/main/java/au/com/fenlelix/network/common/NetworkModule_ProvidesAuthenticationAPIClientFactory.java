package au.com.fenlelix.network.common;

import com.auth0.android.authentication.AuthenticationAPIClient;

import javax.inject.Provider;

import m2.a_2;

import app.inject.b;
import app.inject.c_2;

/**
 * Produces the AuthenticationAPIClient from the a_2 dependency. Each get() resolves that
 * dependency again before calling the module.
 */
public final class NetworkModule_ProvidesAuthenticationAPIClientFactory implements b<AuthenticationAPIClient> {
  private final NetworkModule module;

  private final Provider<a_2> auth0Provider;

  public NetworkModule_ProvidesAuthenticationAPIClientFactory(NetworkModule module,
      Provider<a_2> auth0Provider) {
    this.module = module;
    this.auth0Provider = auth0Provider;
  }

  @Override
  public AuthenticationAPIClient get() {
    return providesAuthenticationAPIClient(module, auth0Provider.get());
  }

  public static NetworkModule_ProvidesAuthenticationAPIClientFactory create(NetworkModule module,
      Provider<a_2> auth0Provider) {
    return new NetworkModule_ProvidesAuthenticationAPIClientFactory(module, auth0Provider);
  }

  public static AuthenticationAPIClient providesAuthenticationAPIClient(NetworkModule instance,
      a_2 auth0) {
    return c_2.d(instance.providesAuthenticationAPIClient(auth0));
  }
}

/*
 * Sits between the credentials factory and the authentication client factory. Its input type is
 * what NetworkModule_ProvidesAuth0CredentialsFactory produces, and its Auth0 output is the input
 * that NetworkModule_ProvidesAuthenticationAPIClientFactory expects.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.auth.Auth0Credentials;

import javax.inject.Provider;

import com.auth0.android.Auth0;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds the Auth0 value from Auth0Credentials. The credentials provider is queried on each get(),
 * so nothing here pins one set of credentials.
 */
public final class NetworkModule_ProvidesAuth0Factory implements Factory<Auth0> {
  private final NetworkModule module;

  private final Provider<Auth0Credentials> auth0CredentialsProvider;

  public NetworkModule_ProvidesAuth0Factory(NetworkModule module,
      Provider<Auth0Credentials> auth0CredentialsProvider) {
    this.module = module;
    this.auth0CredentialsProvider = auth0CredentialsProvider;
  }

  @Override
  public Auth0 get() {
    // The module receives the freshly resolved credentials and decides how the Auth0 value is
    // built from them.
    return providesAuth0(module, auth0CredentialsProvider.get());
  }

  public static NetworkModule_ProvidesAuth0Factory create(NetworkModule module,
      Provider<Auth0Credentials> auth0CredentialsProvider) {
    return new NetworkModule_ProvidesAuth0Factory(module, auth0CredentialsProvider);
  }

  public static Auth0 providesAuth0(NetworkModule instance, Auth0Credentials auth0Credentials) {
    // A null Auth0 from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesAuth0(auth0Credentials));
  }
}

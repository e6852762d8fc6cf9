/*
 * Derives Auth0Credentials from the EnvironmentConfig by passing it to
 * NetworkModule.providesAuth0Credentials. The config provider is resolved on each get(), so the
 * returned credentials follow whatever config that provider yields at call time. The static method
 * offers the same mapping for a config already in hand.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.auth.Auth0Credentials;
import au.com.fenlelix.network.environment.EnvironmentConfig;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidesAuth0CredentialsFactory implements Factory<Auth0Credentials> {
  private final NetworkModule module;

  private final Provider<EnvironmentConfig> environmentConfigProvider;

  public NetworkModule_ProvidesAuth0CredentialsFactory(NetworkModule module,
      Provider<EnvironmentConfig> environmentConfigProvider) {
    this.module = module;
    this.environmentConfigProvider = environmentConfigProvider;
  }

  @Override
  public Auth0Credentials get() {
    // No result is kept between calls.
    return providesAuth0Credentials(module, environmentConfigProvider.get());
  }

  public static NetworkModule_ProvidesAuth0CredentialsFactory create(NetworkModule module,
      Provider<EnvironmentConfig> environmentConfigProvider) {
    return new NetworkModule_ProvidesAuth0CredentialsFactory(module, environmentConfigProvider);
  }

  public static Auth0Credentials providesAuth0Credentials(NetworkModule instance,
      EnvironmentConfig environmentConfig) {
    // Null credentials from the module cause a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesAuth0Credentials(environmentConfig));
  }
}

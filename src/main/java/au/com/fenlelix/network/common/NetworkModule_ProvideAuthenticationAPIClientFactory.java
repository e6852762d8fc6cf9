/*
 * Supplies an Auth0 AuthenticationAPIClient to Dagger by delegating to
 * NetworkModule.provideAuthenticationAPIClient. On every call, get() pulls a Context, an
 * EnvironmentConfig and NetworkSettings from their providers and passes them through the static
 * proxy method, which rejects a null result. The factory itself caches nothing, so each get() call
 * runs the module method again.
 */
package au.com.fenlelix.network.common;

import android.content.Context;

import au.com.fenlelix.network.NetworkSettings;
import au.com.fenlelix.network.environment.EnvironmentConfig;

import com.auth0.android.authentication.AuthenticationAPIClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideAuthenticationAPIClientFactory implements Factory<AuthenticationAPIClient> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<EnvironmentConfig> environmentConfigProvider;

  private final Provider<NetworkSettings> networkSettingsProvider;

  public NetworkModule_ProvideAuthenticationAPIClientFactory(NetworkModule module,
      Provider<Context> contextProvider, Provider<EnvironmentConfig> environmentConfigProvider,
      Provider<NetworkSettings> networkSettingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.environmentConfigProvider = environmentConfigProvider;
    this.networkSettingsProvider = networkSettingsProvider;
  }

  @Override
  public AuthenticationAPIClient get() {
    // Providers are resolved in parameter order, context first, so a provider that throws stops
    // the call before the later ones run.
    return proxyProvideAuthenticationAPIClient(module, contextProvider.get(), environmentConfigProvider.get(), networkSettingsProvider.get());
  }

  public static NetworkModule_ProvideAuthenticationAPIClientFactory create(NetworkModule module,
      Provider<Context> contextProvider, Provider<EnvironmentConfig> environmentConfigProvider,
      Provider<NetworkSettings> networkSettingsProvider) {
    return new NetworkModule_ProvideAuthenticationAPIClientFactory(module, contextProvider, environmentConfigProvider, networkSettingsProvider);
  }

  /**
   * Static entry point for callers that already hold the resolved arguments and need no Provider.
   * If the module returns null, checkNotNull throws NullPointerException with the message below
   * instead of returning null.
   */
  public static AuthenticationAPIClient proxyProvideAuthenticationAPIClient(NetworkModule instance,
      Context context, EnvironmentConfig environmentConfig, NetworkSettings networkSettings) {
    AuthenticationAPIClient client = instance.provideAuthenticationAPIClient(context, environmentConfig, networkSettings);
    Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }
}

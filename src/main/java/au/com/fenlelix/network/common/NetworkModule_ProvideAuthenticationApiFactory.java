/*
 * Supplies an AuthenticationApi to Dagger by handing five resolved dependencies to
 * NetworkModule.provideAuthenticationApi. The constructor and create() only store the module and
 * the providers, and nothing is resolved until get() runs. get() then asks each provider for its
 * value and routes the values through the static proxy, which throws if the module returns null.
 * Because the providers are stored and not called at construction, a slow or failing dependency
 * only shows up when get() is invoked.
 */
package au.com.fenlelix.network.common;

import android.content.Context;

import au.com.fenlelix.network.auth.AuthenticationApi;
import au.com.fenlelix.network.environment.EnvironmentConfig;
import au.com.fenlelix.network.repository.UserPreferenceRepository;

import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.authentication.storage.CredentialsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideAuthenticationApiFactory implements Factory<AuthenticationApi> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AuthenticationAPIClient> authenticationAPIClientProvider;

  private final Provider<CredentialsManager> credentialsManagerProvider;

  private final Provider<UserPreferenceRepository> userPreferenceRepositoryProvider;

  private final Provider<EnvironmentConfig> environmentConfigProvider;

  /**
   * create() simply forwards here, so both ways of building the factory leave every provider
   * unresolved.
   */
  public NetworkModule_ProvideAuthenticationApiFactory(NetworkModule module,
      Provider<Context> contextProvider,
      Provider<AuthenticationAPIClient> authenticationAPIClientProvider,
      Provider<CredentialsManager> credentialsManagerProvider,
      Provider<UserPreferenceRepository> userPreferenceRepositoryProvider,
      Provider<EnvironmentConfig> environmentConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.authenticationAPIClientProvider = authenticationAPIClientProvider;
    this.credentialsManagerProvider = credentialsManagerProvider;
    this.userPreferenceRepositoryProvider = userPreferenceRepositoryProvider;
    this.environmentConfigProvider = environmentConfigProvider;
  }

  @Override
  public AuthenticationApi get() {
    // Arguments are resolved left to right, from context through environmentConfig. Each get()
    // calls every provider again rather than reusing values from an earlier call.
    return proxyProvideAuthenticationApi(module, contextProvider.get(), authenticationAPIClientProvider.get(), credentialsManagerProvider.get(), userPreferenceRepositoryProvider.get(), environmentConfigProvider.get());
  }

  public static NetworkModule_ProvideAuthenticationApiFactory create(NetworkModule module,
      Provider<Context> contextProvider,
      Provider<AuthenticationAPIClient> authenticationAPIClientProvider,
      Provider<CredentialsManager> credentialsManagerProvider,
      Provider<UserPreferenceRepository> userPreferenceRepositoryProvider,
      Provider<EnvironmentConfig> environmentConfigProvider) {
    return new NetworkModule_ProvideAuthenticationApiFactory(module, contextProvider, authenticationAPIClientProvider, credentialsManagerProvider, userPreferenceRepositoryProvider, environmentConfigProvider);
  }

  /**
   * The parameter named auth0Client receives the value from authenticationAPIClientProvider. The
   * five values reach the module method in this same order, positionally, so reordering parameters
   * here without matching the module signature would mismatch same-typed arguments only if their
   * types coincide.
   */
  public static AuthenticationApi proxyProvideAuthenticationApi(NetworkModule instance,
      Context context, AuthenticationAPIClient auth0Client, CredentialsManager credentialsManager,
      UserPreferenceRepository userPreferenceRepository, EnvironmentConfig environmentConfig) {
    AuthenticationApi api = instance.provideAuthenticationApi(context, auth0Client, credentialsManager, userPreferenceRepository, environmentConfig);
    Preconditions.checkNotNull(api, "Cannot return null from a non-@Nullable @Provides method");
    return api;
  }
}

package au.com.fenlelix.network.common;

import com.auth0.android.authentication.AuthenticationAPIClient;

import javax.inject.Provider;

import o2.d_2;
import o2.h_2;

import app.inject.Factory;
import app.inject.Preconditions;

/**
 * Produces d_2 from the authentication API client and the h_2 storage. Both providers are resolved
 * on each get(), API client first.
 */
public final class NetworkModule_ProvideCredentialManagerFactory implements Factory<d_2> {
  private final NetworkModule module;

  private final Provider<AuthenticationAPIClient> authenticationAPIClientProvider;

  private final Provider<h_2> storageProvider;

  public NetworkModule_ProvideCredentialManagerFactory(NetworkModule module,
      Provider<AuthenticationAPIClient> authenticationAPIClientProvider,
      Provider<h_2> storageProvider) {
    this.module = module;
    this.authenticationAPIClientProvider = authenticationAPIClientProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public d_2 get() {
    return provideCredentialManager(module, authenticationAPIClientProvider.get(), storageProvider.get());
  }

  public static NetworkModule_ProvideCredentialManagerFactory create(NetworkModule module,
      Provider<AuthenticationAPIClient> authenticationAPIClientProvider,
      Provider<h_2> storageProvider) {
    return new NetworkModule_ProvideCredentialManagerFactory(module, authenticationAPIClientProvider, storageProvider);
  }

  /**
   * Storage is passed second, matching the module's parameter order. The module's result goes
   * through Preconditions.d.
   */
  public static d_2 provideCredentialManager(NetworkModule instance,
      AuthenticationAPIClient authenticationAPIClient, h_2 storage) {
    return Preconditions.d(instance.provideCredentialManager(authenticationAPIClient, storage));
  }
}

package au.com.fenlelix.network.common;

import au.com.fenlelix.network.auth.TokenServiceCredentialsManager;
import au.com.fenlelix.network.auth.TokenServiceRepository;

import javax.inject.Provider;

import o2.h_2;

import app.inject.b;
import app.inject.c_2;

/**
 * Produces the TokenServiceCredentialsManager from the token service repository and a storage
 * dependency. The module is called each time get() runs.
 */
public final class NetworkModule_ProvideTokenServiceCredentialsManagerFactory implements b<TokenServiceCredentialsManager> {
  private final NetworkModule module;

  private final Provider<TokenServiceRepository> tokenServiceRepositoryProvider;

  private final Provider<h_2> storageProvider;

  public NetworkModule_ProvideTokenServiceCredentialsManagerFactory(NetworkModule module,
      Provider<TokenServiceRepository> tokenServiceRepositoryProvider,
      Provider<h_2> storageProvider) {
    this.module = module;
    this.tokenServiceRepositoryProvider = tokenServiceRepositoryProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public TokenServiceCredentialsManager get() {
    // The repository provider runs before the storage provider. Keep this order in step with the
    // module method's parameters.
    return provideTokenServiceCredentialsManager(module, tokenServiceRepositoryProvider.get(), storageProvider.get());
  }

  public static NetworkModule_ProvideTokenServiceCredentialsManagerFactory create(
      NetworkModule module,
      Provider<TokenServiceRepository> tokenServiceRepositoryProvider,
      Provider<h_2> storageProvider) {
    return new NetworkModule_ProvideTokenServiceCredentialsManagerFactory(module, tokenServiceRepositoryProvider, storageProvider);
  }

  /**
   * Allows construction without providers when both inputs are already at hand.
   */
  public static TokenServiceCredentialsManager provideTokenServiceCredentialsManager(
      NetworkModule instance, TokenServiceRepository tokenServiceRepository, h_2 storage) {
    return c_2.d(instance.provideTokenServiceCredentialsManager(tokenServiceRepository, storage));
  }
}

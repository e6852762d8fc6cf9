/*
 * Produces the TokenServiceCredentialsManager from a TokenServiceRepository and an Auth0Storage,
 * handing both to NetworkModule.provideTokenServiceCredentialsManager. On every call get()
 * resolves the repository first and the storage second and keeps no result, so each call yields
 * whatever the module returns for those inputs. The static method allows the same construction
 * when both values are already at hand.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.auth.TokenServiceCredentialsManager;
import au.com.fenlelix.network.auth.TokenServiceRepository;

import javax.inject.Provider;

import credentials.Auth0Storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideTokenServiceCredentialsManagerFactory implements Factory<TokenServiceCredentialsManager> {
  private final NetworkModule module;

  private final Provider<TokenServiceRepository> tokenServiceRepositoryProvider;

  private final Provider<Auth0Storage> storageProvider;

  public NetworkModule_ProvideTokenServiceCredentialsManagerFactory(NetworkModule module,
      Provider<TokenServiceRepository> tokenServiceRepositoryProvider,
      Provider<Auth0Storage> storageProvider) {
    this.module = module;
    this.tokenServiceRepositoryProvider = tokenServiceRepositoryProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public TokenServiceCredentialsManager get() {
    // Both providers are consulted at call time rather than at construction, so building this
    // factory never touches the storage or the repository.
    return provideTokenServiceCredentialsManager(module, tokenServiceRepositoryProvider.get(), storageProvider.get());
  }

  public static NetworkModule_ProvideTokenServiceCredentialsManagerFactory create(
      NetworkModule module,
      Provider<TokenServiceRepository> tokenServiceRepositoryProvider,
      Provider<Auth0Storage> storageProvider) {
    return new NetworkModule_ProvideTokenServiceCredentialsManagerFactory(module, tokenServiceRepositoryProvider, storageProvider);
  }

  public static TokenServiceCredentialsManager provideTokenServiceCredentialsManager(
      NetworkModule instance, TokenServiceRepository tokenServiceRepository, Auth0Storage storage) {
    // A null manager from the module triggers a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideTokenServiceCredentialsManager(tokenServiceRepository, storage));
  }
}

/*
 * Dagger factory that builds a TokenServiceCredentialsManagerImpl from a token service repository
 * and an Auth0Storage. get() resolves both providers each time and hands the results to the static
 * newInstance, which calls the constructor. Any caching or scoping comes from whatever wraps this
 * factory, not from the factory itself.
 */
package au.com.fenlelix.network.auth;

import javax.inject.Provider;

import credentials.Auth0Storage;

import dagger.internal.Factory;

public final class TokenServiceCredentialsManagerImpl_Factory implements Factory<TokenServiceCredentialsManagerImpl> {
  private final Provider<TokenServiceRepository> tokenServiceRepositoryProvider;

  private final Provider<Auth0Storage> storageProvider;

  public TokenServiceCredentialsManagerImpl_Factory(
      Provider<TokenServiceRepository> tokenServiceRepositoryProvider,
      Provider<Auth0Storage> storageProvider) {
    this.tokenServiceRepositoryProvider = tokenServiceRepositoryProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public TokenServiceCredentialsManagerImpl get() {
    // The repository provider is called before the storage provider, because Java evaluates
    // arguments from left to right. Each call creates a new manager.
    return newInstance(tokenServiceRepositoryProvider.get(), storageProvider.get());
  }

  public static TokenServiceCredentialsManagerImpl_Factory create(
      Provider<TokenServiceRepository> tokenServiceRepositoryProvider,
      Provider<Auth0Storage> storageProvider) {
    return new TokenServiceCredentialsManagerImpl_Factory(tokenServiceRepositoryProvider, storageProvider);
  }

  /**
   * Lets callers that already hold both dependencies build the manager directly, without going
   * through providers.
   */
  public static TokenServiceCredentialsManagerImpl newInstance(
      TokenServiceRepository tokenServiceRepository, Auth0Storage storage) {
    return new TokenServiceCredentialsManagerImpl(tokenServiceRepository, storage);
  }
}

/*
 * Dagger factory for the Auth0 CredentialsManager. The module gets an authentication API client
 * and an Auth0Storage and builds the manager from them. The resulting manager feeds the
 * AuthProvider factory elsewhere in this package.
 */
package au.com.fenlelix.network.common;

import com.auth0.android.authentication.AuthenticationAPIClient;

import javax.inject.Provider;

import com.auth0.android.authentication.storage.CredentialsManager;
import credentials.Auth0Storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces CredentialsManager from the authentication API client and the Auth0Storage storage. Both providers are resolved
 * on each get(), API client first.
 */
public final class NetworkModule_ProvideCredentialManagerFactory implements Factory<CredentialsManager> {
  private final NetworkModule module;

  /**
   * This provider is also used by the AuthProvider factory, so both factories may receive the same
   * client if the binding is scoped.
   */
  private final Provider<AuthenticationAPIClient> authenticationAPIClientProvider;

  /**
   * Storage here has the same type as the one produced by the Auth0Storage factory in this
   * package.
   */
  private final Provider<Auth0Storage> storageProvider;

  public NetworkModule_ProvideCredentialManagerFactory(NetworkModule module,
      Provider<AuthenticationAPIClient> authenticationAPIClientProvider,
      Provider<Auth0Storage> storageProvider) {
    this.module = module;
    this.authenticationAPIClientProvider = authenticationAPIClientProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public CredentialsManager get() {
    // Each call builds a new CredentialsManager. Two managers built this way share state only if
    // the storage provider returns the same Auth0Storage.
    return provideCredentialManager(module, authenticationAPIClientProvider.get(), storageProvider.get());
  }

  public static NetworkModule_ProvideCredentialManagerFactory create(NetworkModule module,
      Provider<AuthenticationAPIClient> authenticationAPIClientProvider,
      Provider<Auth0Storage> storageProvider) {
    return new NetworkModule_ProvideCredentialManagerFactory(module, authenticationAPIClientProvider, storageProvider);
  }

  /**
   * Storage is passed second, matching the module's parameter order. The module's result goes
   * through Preconditions.checkNotNullFromProvides.
   */
  public static CredentialsManager provideCredentialManager(NetworkModule instance,
      AuthenticationAPIClient authenticationAPIClient, Auth0Storage storage) {
    return Preconditions.checkNotNullFromProvides(instance.provideCredentialManager(authenticationAPIClient, storage));
  }
}

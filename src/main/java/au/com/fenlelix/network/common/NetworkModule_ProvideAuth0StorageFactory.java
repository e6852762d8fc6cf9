/*
 * Dagger factory for Auth0Storage. It keeps the module instance and a Context provider. Each get()
 * resolves the Context and calls the module's provideAuth0Storage, so a new storage comes back on
 * every call unless the factory is wrapped for scoping.
 */
package au.com.fenlelix.network.common;

import android.content.Context;

import javax.inject.Provider;

import credentials.Auth0Storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideAuth0StorageFactory implements Factory<Auth0Storage> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideAuth0StorageFactory(NetworkModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Auth0Storage get() {
    // The Context is fetched afresh on every call, so whatever the context provider returns at
    // that moment is what the storage gets.
    return provideAuth0Storage(module, contextProvider.get());
  }

  public static NetworkModule_ProvideAuth0StorageFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideAuth0StorageFactory(module, contextProvider);
  }

  /**
   * The module's result passes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static Auth0Storage provideAuth0Storage(NetworkModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuth0Storage(context));
  }
}

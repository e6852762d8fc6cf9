package au.com.fenlelix.network.common;

import android.content.Context;

import javax.inject.Provider;

import o2.h_2;

import app.inject.Factory;
import app.inject.Preconditions;

/**
 * Defers to NetworkModule.provideAuth0Storage, resolving the Context provider afresh on each
 * get().
 */
public final class NetworkModule_ProvideAuth0StorageFactory implements Factory<h_2> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideAuth0StorageFactory(NetworkModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public h_2 get() {
    return provideAuth0Storage(module, contextProvider.get());
  }

  public static NetworkModule_ProvideAuth0StorageFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideAuth0StorageFactory(module, contextProvider);
  }

  /**
   * The module's result passes through Preconditions.d before it is returned.
   */
  public static h_2 provideAuth0Storage(NetworkModule instance, Context context) {
    return Preconditions.d(instance.provideAuth0Storage(context));
  }
}

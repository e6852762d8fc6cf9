/*
 * Dagger factory that asks the module to build a KeyMomentsService from a Retrofit. The service it
 * returns is what the KeyMomentsRepository factory consumes.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.services.KeyMomentsService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

/**
 * Resolves the Retrofit on each get() and returns the module's KeyMomentsService after
 * Preconditions.checkNotNullFromProvides.
 */
public final class NetworkModule_ProvideKeyMomentsServiceFactory implements Factory<KeyMomentsService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideKeyMomentsServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public KeyMomentsService get() {
    return provideKeyMomentsService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideKeyMomentsServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideKeyMomentsServiceFactory(module, retrofitProvider);
  }

  /**
   * Static form for callers that already hold a Retrofit; it goes through the same null check that
   * get() applies.
   */
  public static KeyMomentsService provideKeyMomentsService(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideKeyMomentsService(retrofit));
  }
}

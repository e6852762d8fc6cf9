/*
 * Gives Dagger a PlayService by resolving a Retrofit instance and passing it to
 * NetworkModule.providePlayService. get() resolves the Retrofit provider on each call and defers
 * to the static proxy, which throws NullPointerException when the module returns null.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.services.PlayService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidePlayServiceFactory implements Factory<PlayService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvidePlayServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PlayService get() {
    return proxyProvidePlayService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvidePlayServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvidePlayServiceFactory(module, retrofitProvider);
  }

  /**
   * Usable without a Provider when a Retrofit is already at hand. The null check keeps the
   * non-null contract for every caller.
   */
  public static PlayService proxyProvidePlayService(NetworkModule instance, Retrofit retrofit) {
    PlayService service = instance.providePlayService(retrofit);
    Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }
}

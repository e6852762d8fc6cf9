/*
 * Produces VideoService by passing the Retrofit obtained from its provider to
 * NetworkModule.provideVideoService. Only the module and the provider are stored, and nothing is
 * built before get().
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.services.VideoService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideVideoServiceFactory implements Factory<VideoService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideVideoServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public VideoService get() {
    // Each call resolves Retrofit again and asks the module for a service.
    return provideVideoService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideVideoServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideVideoServiceFactory(module, retrofitProvider);
  }

  public static VideoService provideVideoService(NetworkModule instance, Retrofit retrofit) {
    // Guards against a null result with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideVideoService(retrofit));
  }
}

/*
 * Supplies a ResourcesService by handing a Retrofit instance to
 * NetworkModule.provideResourcesService. get() asks the Retrofit provider for a value on every
 * call and keeps no result, so the factory holds only the module and that provider.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.services.ResourcesService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideResourcesServiceFactory implements Factory<ResourcesService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideResourcesServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ResourcesService get() {
    return provideResourcesService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideResourcesServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideResourcesServiceFactory(module, retrofitProvider);
  }

  public static ResourcesService provideResourcesService(NetworkModule instance,
      Retrofit retrofit) {
    // Throws NullPointerException when the module method returns null, so callers never receive a
    // null service.
    return Preconditions.checkNotNullFromProvides(instance.provideResourcesService(retrofit));
  }
}

/*
 * Produces a MetadataService for Dagger. get() resolves a Retrofit from its provider and lets the
 * NetworkModule's provideMetadataService build the service, and checkNotNullFromProvides rejects a
 * null result.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.services.MetadataService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideMetadataServiceFactory implements Factory<MetadataService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideMetadataServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MetadataService get() {
    return provideMetadataService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideMetadataServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideMetadataServiceFactory(module, retrofitProvider);
  }

  public static MetadataService provideMetadataService(NetworkModule instance, Retrofit retrofit) {
    // checkNotNullFromProvides throws a NullPointerException rather than let a null service reach
    // injected code. Otherwise it returns its argument unchanged.
    return Preconditions.checkNotNullFromProvides(instance.provideMetadataService(retrofit));
  }
}

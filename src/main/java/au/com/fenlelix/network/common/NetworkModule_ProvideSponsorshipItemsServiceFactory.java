/*
 * Obtains a SponsorshipItemsService by passing the Retrofit value from its provider to
 * NetworkModule.provideSponsorshipItemsService. The static method lets callers build the service
 * directly from a Retrofit they already hold, skipping the provider.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.services.SponsorshipItemsService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideSponsorshipItemsServiceFactory implements Factory<SponsorshipItemsService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideSponsorshipItemsServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SponsorshipItemsService get() {
    // Retrofit is fetched on each call, so the module receives whatever the provider returns at
    // that moment.
    return provideSponsorshipItemsService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideSponsorshipItemsServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideSponsorshipItemsServiceFactory(module, retrofitProvider);
  }

  public static SponsorshipItemsService provideSponsorshipItemsService(NetworkModule instance,
      Retrofit retrofit) {
    // Null from the module raises a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSponsorshipItemsService(retrofit));
  }
}

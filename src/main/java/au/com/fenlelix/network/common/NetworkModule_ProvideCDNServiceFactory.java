/*
 * Gives Dagger a CDNService by resolving a Retrofit instance and passing it to
 * NetworkModule.provideCDNService. get() resolves the Retrofit provider on each call and defers to
 * the static proxy, which throws NullPointerException when the module returns null.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.services.CDNService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideCDNServiceFactory implements Factory<CDNService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideCDNServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CDNService get() {
    return proxyProvideCDNService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideCDNServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideCDNServiceFactory(module, retrofitProvider);
  }

  /**
   * Usable without a Provider when a Retrofit is already at hand. The null check keeps the
   * non-null contract for every caller.
   */
  public static CDNService proxyProvideCDNService(NetworkModule instance, Retrofit retrofit) {
    CDNService service = instance.provideCDNService(retrofit);
    Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }
}

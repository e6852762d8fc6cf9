/*
 * Creates the OnBoardingSearchService for Dagger by passing a Retrofit from its provider into the
 * NetworkModule's provideOnBoardingSearchService. The instance get() and the static helper share
 * one path: get() resolves the Retrofit, and the helper calls the module and null-checks the
 * result.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.services.OnBoardingSearchService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideOnBoardingSearchServiceFactory implements Factory<OnBoardingSearchService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideOnBoardingSearchServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OnBoardingSearchService get() {
    return provideOnBoardingSearchService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideOnBoardingSearchServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideOnBoardingSearchServiceFactory(module, retrofitProvider);
  }

  public static OnBoardingSearchService provideOnBoardingSearchService(NetworkModule instance,
      Retrofit retrofit) {
    // A null from the module becomes a NullPointerException here, so callers never receive a null
    // service.
    return Preconditions.checkNotNullFromProvides(instance.provideOnBoardingSearchService(retrofit));
  }
}

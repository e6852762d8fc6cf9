/*
 * Supplies SportsService by passing Retrofit from its provider into
 * NetworkModule.provideSportsService. The factory stores only the module and that provider and
 * builds nothing until get() is called.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.services.SportsService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideSportsServiceFactory implements Factory<SportsService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideSportsServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SportsService get() {
    // Nothing is cached here: each call asks the module again with a freshly resolved Retrofit.
    return provideSportsService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideSportsServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideSportsServiceFactory(module, retrofitProvider);
  }

  public static SportsService provideSportsService(NetworkModule instance, Retrofit retrofit) {
    // A null service is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSportsService(retrofit));
  }
}

/*
 * Builds a MatchStatsService for a Dagger component by pairing a NetworkModule with a Retrofit
 * provider. Each get() fetches a Retrofit from the provider and passes it to the module's
 * provideMatchStatsService through the static helper, which rejects a null result.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.services.MatchStatsService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideMatchStatsServiceFactory implements Factory<MatchStatsService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideMatchStatsServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MatchStatsService get() {
    // Nothing is cached here, so every call asks the provider again and calls the module again.
    return provideMatchStatsService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideMatchStatsServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideMatchStatsServiceFactory(module, retrofitProvider);
  }

  public static MatchStatsService provideMatchStatsService(NetworkModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideMatchStatsService(retrofit));
  }
}

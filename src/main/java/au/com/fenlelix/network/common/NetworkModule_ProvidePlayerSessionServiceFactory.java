/*
 * Produces a PlayerSessionService by giving the NetworkModule a Retrofit. Dagger builds the
 * factory through create() with the module and a Retrofit provider, then calls get(). get()
 * resolves the Retrofit and goes through the static providePlayerSessionService to the module.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.services.PlayerSessionService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidePlayerSessionServiceFactory implements Factory<PlayerSessionService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvidePlayerSessionServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PlayerSessionService get() {
    // Every call resolves Retrofit again and asks the module for a service, and this class keeps
    // no result.
    return providePlayerSessionService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvidePlayerSessionServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvidePlayerSessionServiceFactory(module, retrofitProvider);
  }

  /**
   * Static form for callers that already have a Retrofit. The result passes through
   * Preconditions.checkNotNullFromProvides.
   */
  public static PlayerSessionService providePlayerSessionService(NetworkModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.providePlayerSessionService(retrofit));
  }
}

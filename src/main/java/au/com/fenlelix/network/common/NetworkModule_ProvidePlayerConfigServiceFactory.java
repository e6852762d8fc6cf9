/*
 * Yields the PlayerConfigService that the NetworkModule creates from a Retrofit. get() takes a
 * Retrofit from the provider and passes it to the static providePlayerConfigService. Code that
 * already has a Retrofit and the module can call that static form directly.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.repository.PlayerConfigService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidePlayerConfigServiceFactory implements Factory<PlayerConfigService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvidePlayerConfigServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PlayerConfigService get() {
    // The factory stores only the module and the provider, so each call repeats the Retrofit
    // lookup and the module call.
    return providePlayerConfigService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvidePlayerConfigServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvidePlayerConfigServiceFactory(module, retrofitProvider);
  }

  public static PlayerConfigService providePlayerConfigService(NetworkModule instance,
      Retrofit retrofit) {
    // The module's return value passes through Preconditions.checkNotNullFromProvides before being handed back.
    return Preconditions.checkNotNullFromProvides(instance.providePlayerConfigService(retrofit));
  }
}

/*
 * Supplies the PlayerConfigManager, which the NetworkModule builds from Moshi alone. get() asks
 * the Moshi provider for an instance and passes it to the static providePlayerManager, which
 * forwards it to the module.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.repository.PlayerConfigManager;

import com.squareup.moshi.Moshi;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidePlayerManagerFactory implements Factory<PlayerConfigManager> {
  private final NetworkModule module;

  private final Provider<Moshi> moshiProvider;

  public NetworkModule_ProvidePlayerManagerFactory(NetworkModule module,
      Provider<Moshi> moshiProvider) {
    this.module = module;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public PlayerConfigManager get() {
    return providePlayerManager(module, moshiProvider.get());
  }

  public static NetworkModule_ProvidePlayerManagerFactory create(NetworkModule module,
      Provider<Moshi> moshiProvider) {
    return new NetworkModule_ProvidePlayerManagerFactory(module, moshiProvider);
  }

  public static PlayerConfigManager providePlayerManager(NetworkModule instance, Moshi moshi) {
    // checkNotNullFromProvides returns the module's value as it is, or throws a
    // NullPointerException when it is null.
    return Preconditions.checkNotNullFromProvides(instance.providePlayerManager(moshi));
  }
}

/*
 * Supplies a PlayerConfigRepository that the NetworkModule assembles from a PlayerConfigManager, a
 * PlayerConfigService, Moshi and an EnvironmentConfig. Each get() resolves the four providers in
 * that order and passes the objects to the static providePlayerConfigRepository, which calls the
 * module and throws if it returns null. The manager and service are the same types that the player
 * manager and player config service factories in this package produce.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.environment.EnvironmentConfig;
import au.com.fenlelix.network.repository.PlayerConfigManager;
import au.com.fenlelix.network.repository.PlayerConfigRepository;
import au.com.fenlelix.network.repository.PlayerConfigService;

import com.squareup.moshi.Moshi;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidePlayerConfigRepositoryFactory implements Factory<PlayerConfigRepository> {
  private final NetworkModule module;

  private final Provider<PlayerConfigManager> managerProvider;

  private final Provider<PlayerConfigService> serviceProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<EnvironmentConfig> environmentConfigProvider;

  public NetworkModule_ProvidePlayerConfigRepositoryFactory(NetworkModule module,
      Provider<PlayerConfigManager> managerProvider,
      Provider<PlayerConfigService> serviceProvider, Provider<Moshi> moshiProvider,
      Provider<EnvironmentConfig> environmentConfigProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
    this.serviceProvider = serviceProvider;
    this.moshiProvider = moshiProvider;
    this.environmentConfigProvider = environmentConfigProvider;
  }

  @Override
  public PlayerConfigRepository get() {
    // The argument order must match providePlayerConfigRepository: manager, service, Moshi, then
    // environment config. Swapping providers of different types would not compile, and this order
    // also fixes the order in which the providers are called.
    return providePlayerConfigRepository(module, managerProvider.get(), serviceProvider.get(), moshiProvider.get(), environmentConfigProvider.get());
  }

  public static NetworkModule_ProvidePlayerConfigRepositoryFactory create(NetworkModule module,
      Provider<PlayerConfigManager> managerProvider,
      Provider<PlayerConfigService> serviceProvider, Provider<Moshi> moshiProvider,
      Provider<EnvironmentConfig> environmentConfigProvider) {
    return new NetworkModule_ProvidePlayerConfigRepositoryFactory(module, managerProvider, serviceProvider, moshiProvider, environmentConfigProvider);
  }

  public static PlayerConfigRepository providePlayerConfigRepository(NetworkModule instance,
      PlayerConfigManager manager, PlayerConfigService service, Moshi moshi,
      EnvironmentConfig environmentConfig) {
    return Preconditions.checkNotNullFromProvides(instance.providePlayerConfigRepository(manager, service, moshi, environmentConfig));
  }
}

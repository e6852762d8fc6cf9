/*
 * Supplies a ServiceMetadataManager that the NetworkModule builds from an EnvironmentConfig and a
 * Moshi instance. The component creates the factory through create(). Each get() pulls one value
 * from each provider and then calls the static provideMetadataManager, so the module receives
 * resolved objects rather than providers.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.environment.EnvironmentConfig;
import au.com.fenlelix.network.services.ServiceMetadataManager;

import com.squareup.moshi.Moshi;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideMetadataManagerFactory implements Factory<ServiceMetadataManager> {
  private final NetworkModule module;

  private final Provider<EnvironmentConfig> environmentConfigProvider;

  private final Provider<Moshi> moshiProvider;

  public NetworkModule_ProvideMetadataManagerFactory(NetworkModule module,
      Provider<EnvironmentConfig> environmentConfigProvider, Provider<Moshi> moshiProvider) {
    this.module = module;
    this.environmentConfigProvider = environmentConfigProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public ServiceMetadataManager get() {
    // Java evaluates arguments left to right, so the environment config is resolved before Moshi.
    // Neither value is stored, and repeated calls repeat both lookups and the module call.
    return provideMetadataManager(module, environmentConfigProvider.get(), moshiProvider.get());
  }

  public static NetworkModule_ProvideMetadataManagerFactory create(NetworkModule module,
      Provider<EnvironmentConfig> environmentConfigProvider, Provider<Moshi> moshiProvider) {
    return new NetworkModule_ProvideMetadataManagerFactory(module, environmentConfigProvider, moshiProvider);
  }

  public static ServiceMetadataManager provideMetadataManager(NetworkModule instance,
      EnvironmentConfig environmentConfig, Moshi moshi) {
    // The module's result passes through Preconditions.checkNotNullFromProvides before it is returned.
    return Preconditions.checkNotNullFromProvides(instance.provideMetadataManager(environmentConfig, moshi));
  }
}

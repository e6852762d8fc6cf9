/*
 * Supplies a RepositoryHelper that the NetworkModule builds from NetworkSettings. get() resolves
 * the settings from the provider and calls the static provideRepositoryHelper, which rejects a
 * null result from the module.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.NetworkSettings;
import au.com.fenlelix.network.repository.RepositoryHelper;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideRepositoryHelperFactory implements Factory<RepositoryHelper> {
  private final NetworkModule module;

  /**
   * NetworkSettings is also the type that the OkHttpClient factory in this package takes and that
   * the network settings factory produces from SharedPreferences.
   */
  private final Provider<NetworkSettings> networkSettingsProvider;

  public NetworkModule_ProvideRepositoryHelperFactory(NetworkModule module,
      Provider<NetworkSettings> networkSettingsProvider) {
    this.module = module;
    this.networkSettingsProvider = networkSettingsProvider;
  }

  @Override
  public RepositoryHelper get() {
    // The settings are fetched again on each call, and no helper is cached.
    return provideRepositoryHelper(module, networkSettingsProvider.get());
  }

  public static NetworkModule_ProvideRepositoryHelperFactory create(NetworkModule module,
      Provider<NetworkSettings> networkSettingsProvider) {
    return new NetworkModule_ProvideRepositoryHelperFactory(module, networkSettingsProvider);
  }

  /**
   * The settings reach the module unchanged. The result passes through Preconditions.checkNotNullFromProvides.
   */
  public static RepositoryHelper provideRepositoryHelper(NetworkModule instance,
      NetworkSettings settings) {
    return Preconditions.checkNotNullFromProvides(instance.provideRepositoryHelper(settings));
  }
}

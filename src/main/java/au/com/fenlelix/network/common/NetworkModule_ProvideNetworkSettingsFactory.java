/*
 * Provides NetworkSettings by passing SharedPreferences to the NetworkModule. get() reads the
 * preferences from their provider and routes them through the static provideNetworkSettings, which
 * delegates to the module and null-checks the result.
 */
package au.com.fenlelix.network.common;

import android.content.SharedPreferences;

import au.com.fenlelix.network.NetworkSettings;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideNetworkSettingsFactory implements Factory<NetworkSettings> {
  private final NetworkModule module;

  /**
   * This is the SharedPreferences type that the preferences factory in this package gets from the
   * module with no inputs.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  public NetworkModule_ProvideNetworkSettingsFactory(NetworkModule module,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public NetworkSettings get() {
    // Each call resolves the preferences again and builds the settings again, and no instance is
    // kept.
    return provideNetworkSettings(module, preferencesProvider.get());
  }

  public static NetworkModule_ProvideNetworkSettingsFactory create(NetworkModule module,
      Provider<SharedPreferences> preferencesProvider) {
    return new NetworkModule_ProvideNetworkSettingsFactory(module, preferencesProvider);
  }

  public static NetworkSettings provideNetworkSettings(NetworkModule instance,
      SharedPreferences preferences) {
    // The module's return value passes through Preconditions.checkNotNullFromProvides before it is handed back.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkSettings(preferences));
  }
}

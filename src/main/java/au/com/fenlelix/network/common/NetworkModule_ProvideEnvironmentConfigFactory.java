/*
 * Dagger factory for EnvironmentConfig. The module builds it from SharedPreferences. Since get()
 * neither caches nor copies anything, a second call reflects whatever the preferences contain at
 * that time.
 */
package au.com.fenlelix.network.common;

import android.content.SharedPreferences;

import au.com.fenlelix.network.environment.EnvironmentConfig;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The module receives whatever SharedPreferences the provider yields at the moment get() is
 * called. Its result passes through Preconditions.checkNotNullFromProvides.
 */
public final class NetworkModule_ProvideEnvironmentConfigFactory implements Factory<EnvironmentConfig> {
  private final NetworkModule module;

  private final Provider<SharedPreferences> prefProvider;

  public NetworkModule_ProvideEnvironmentConfigFactory(NetworkModule module,
      Provider<SharedPreferences> prefProvider) {
    this.module = module;
    this.prefProvider = prefProvider;
  }

  @Override
  public EnvironmentConfig get() {
    return provideEnvironmentConfig(module, prefProvider.get());
  }

  public static NetworkModule_ProvideEnvironmentConfigFactory create(NetworkModule module,
      Provider<SharedPreferences> prefProvider) {
    return new NetworkModule_ProvideEnvironmentConfigFactory(module, prefProvider);
  }

  /**
   * Static form for callers that already hold a SharedPreferences; the module's result still
   * passes the null check.
   */
  public static EnvironmentConfig provideEnvironmentConfig(NetworkModule instance,
      SharedPreferences pref) {
    return Preconditions.checkNotNullFromProvides(instance.provideEnvironmentConfig(pref));
  }
}

/*
 * Supplies an OfflineMockInterceptor that NetworkModule builds from NetworkSettings. get() first
 * takes a settings value from its provider, then hands the module and the settings to the static
 * proxy. The proxy calls provideOfflineMockInterceptor and throws NullPointerException if the
 * module returns null.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.NetworkSettings;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideOfflineMockInterceptorFactory implements Factory<OfflineMockInterceptor> {
  private final NetworkModule module;

  /**
   * Held as a Provider rather than a value, so the settings are resolved on each get() call and
   * not when this factory is built.
   */
  private final Provider<NetworkSettings> networkSettingsProvider;

  public NetworkModule_ProvideOfflineMockInterceptorFactory(NetworkModule module,
      Provider<NetworkSettings> networkSettingsProvider) {
    this.module = module;
    this.networkSettingsProvider = networkSettingsProvider;
  }

  @Override
  public OfflineMockInterceptor get() {
    return proxyProvideOfflineMockInterceptor(module, networkSettingsProvider.get());
  }

  public static NetworkModule_ProvideOfflineMockInterceptorFactory create(NetworkModule module,
      Provider<NetworkSettings> networkSettingsProvider) {
    return new NetworkModule_ProvideOfflineMockInterceptorFactory(module, networkSettingsProvider);
  }

  public static OfflineMockInterceptor proxyProvideOfflineMockInterceptor(NetworkModule instance,
      NetworkSettings networkSettings) {
    return Preconditions.checkNotNull(
        instance.provideOfflineMockInterceptor(networkSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}

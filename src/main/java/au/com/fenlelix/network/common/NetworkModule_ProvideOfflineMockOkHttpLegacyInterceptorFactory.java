/*
 * Supplies an OfflineMockOkHttpLegacyInterceptor the same way. get() resolves NetworkSettings from
 * its provider and passes it, with the held module, to the static proxy. The proxy returns the
 * result of provideOfflineMockOkHttpLegacyInterceptor after a null check that throws
 * NullPointerException. Nothing is cached, so every get() call reaches both the provider and the
 * module again.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.NetworkSettings;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideOfflineMockOkHttpLegacyInterceptorFactory implements Factory<OfflineMockOkHttpLegacyInterceptor> {
  private final NetworkModule module;

  private final Provider<NetworkSettings> networkSettingsProvider;

  public NetworkModule_ProvideOfflineMockOkHttpLegacyInterceptorFactory(NetworkModule module,
      Provider<NetworkSettings> networkSettingsProvider) {
    this.module = module;
    this.networkSettingsProvider = networkSettingsProvider;
  }

  @Override
  public OfflineMockOkHttpLegacyInterceptor get() {
    return proxyProvideOfflineMockOkHttpLegacyInterceptor(module, networkSettingsProvider.get());
  }

  public static NetworkModule_ProvideOfflineMockOkHttpLegacyInterceptorFactory create(
      NetworkModule module, Provider<NetworkSettings> networkSettingsProvider) {
    return new NetworkModule_ProvideOfflineMockOkHttpLegacyInterceptorFactory(module, networkSettingsProvider);
  }

  /**
   * Callers that already hold a NetworkSettings can call this directly and skip the provider; a
   * null return from the module still fails here.
   */
  public static OfflineMockOkHttpLegacyInterceptor proxyProvideOfflineMockOkHttpLegacyInterceptor(
      NetworkModule instance, NetworkSettings networkSettings) {
    return Preconditions.checkNotNull(
        instance.provideOfflineMockOkHttpLegacyInterceptor(networkSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}

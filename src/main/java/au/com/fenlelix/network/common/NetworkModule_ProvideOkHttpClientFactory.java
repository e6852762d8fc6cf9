/*
 * Builds the OkHttpClient from an AuthInterceptor and NetworkSettings through the NetworkModule.
 * get() resolves the interceptor first and the settings second. It then calls the static
 * provideOkHttpClient, which forwards both to the module and throws a NullPointerException if the
 * module returns null.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.NetworkSettings;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  /**
   * AuthInterceptor is in this same package, so it needs no import.
   */
  private final Provider<AuthInterceptor> authInterceptorProvider;

  private final Provider<NetworkSettings> networkSettingsProvider;

  public NetworkModule_ProvideOkHttpClientFactory(NetworkModule module,
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<NetworkSettings> networkSettingsProvider) {
    this.module = module;
    this.authInterceptorProvider = authInterceptorProvider;
    this.networkSettingsProvider = networkSettingsProvider;
  }

  @Override
  public OkHttpClient get() {
    // No client is kept here, so whether a single OkHttpClient is reused depends on how the
    // component scopes this binding.
    return provideOkHttpClient(module, authInterceptorProvider.get(), networkSettingsProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(NetworkModule module,
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<NetworkSettings> networkSettingsProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(module, authInterceptorProvider, networkSettingsProvider);
  }

  public static OkHttpClient provideOkHttpClient(NetworkModule instance,
      AuthInterceptor authInterceptor, NetworkSettings settings) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(authInterceptor, settings));
  }
}

/*
 * Supplies the logging interceptor from the com.squareup.okhttp package, not the okhttp3 class
 * with the same simple name. It does so by calling provideOkHttpLegacyLogInterceptor on the held
 * module through the static proxy.
 */
package au.com.fenlelix.network.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideOkHttpLegacyLogInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final NetworkModule module;

  public NetworkModule_ProvideOkHttpLegacyLogInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return proxyProvideOkHttpLegacyLogInterceptor(module);
  }

  public static NetworkModule_ProvideOkHttpLegacyLogInterceptorFactory create(
      NetworkModule module) {
    return new NetworkModule_ProvideOkHttpLegacyLogInterceptorFactory(module);
  }

  /**
   * Throws NullPointerException with the fixed message when the module returns null, so get()
   * never yields null.
   */
  public static HttpLoggingInterceptor proxyProvideOkHttpLegacyLogInterceptor(
      NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.provideOkHttpLegacyLogInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

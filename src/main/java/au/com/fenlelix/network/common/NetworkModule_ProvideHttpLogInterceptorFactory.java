/*
 * Supplies an okhttp3 HttpLoggingInterceptor through Dagger's Factory interface. get() passes the
 * held NetworkModule to the static proxy, which calls provideHttpLogInterceptor() and throws
 * NullPointerException with the given message if the module returns null.
 */
package au.com.fenlelix.network.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideHttpLogInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final NetworkModule module;

  public NetworkModule_ProvideHttpLogInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return proxyProvideHttpLogInterceptor(module);
  }

  public static NetworkModule_ProvideHttpLogInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_ProvideHttpLogInterceptorFactory(module);
  }

  /**
   * Static so a component can call it with any module instance; each call reaches the module
   * method again, and nothing is kept here.
   */
  public static HttpLoggingInterceptor proxyProvideHttpLogInterceptor(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.provideHttpLogInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

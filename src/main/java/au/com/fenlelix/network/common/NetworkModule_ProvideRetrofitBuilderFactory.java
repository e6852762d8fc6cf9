/*
 * Supplies a Retrofit.Builder that NetworkModule assembles from an OkHttpClient, an RxJava2 call
 * adapter factory and a Moshi converter factory. Each get() resolves the three providers in that
 * order, because Java evaluates arguments left to right, and passes the values with the module to
 * the static proxy. The proxy calls provideRetrofitBuilder and throws NullPointerException if it
 * returns null. Nothing here keeps a built value, so each get() reaches every provider and the
 * module again.
 */
package au.com.fenlelix.network.common;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public final class NetworkModule_ProvideRetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider;

  private final Provider<MoshiConverterFactory> moshiConverterFactoryProvider;

  public NetworkModule_ProvideRetrofitBuilderFactory(NetworkModule module,
      Provider<OkHttpClient> httpClientProvider,
      Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider,
      Provider<MoshiConverterFactory> moshiConverterFactoryProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.rxJava2CallAdapterFactoryProvider = rxJava2CallAdapterFactoryProvider;
    this.moshiConverterFactoryProvider = moshiConverterFactoryProvider;
  }

  @Override
  public Retrofit.Builder get() {
    return proxyProvideRetrofitBuilder(module, httpClientProvider.get(), rxJava2CallAdapterFactoryProvider.get(), moshiConverterFactoryProvider.get());
  }

  public static NetworkModule_ProvideRetrofitBuilderFactory create(NetworkModule module,
      Provider<OkHttpClient> httpClientProvider,
      Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider,
      Provider<MoshiConverterFactory> moshiConverterFactoryProvider) {
    return new NetworkModule_ProvideRetrofitBuilderFactory(module, httpClientProvider, rxJava2CallAdapterFactoryProvider, moshiConverterFactoryProvider);
  }

  /**
   * Lets callers that already hold the client and both factories get the builder without any
   * Provider; the null check still applies.
   */
  public static Retrofit.Builder proxyProvideRetrofitBuilder(NetworkModule instance, OkHttpClient httpClient,
      RxJava2CallAdapterFactory rxJava2CallAdapterFactory,
      MoshiConverterFactory moshiConverterFactory) {
    return Preconditions.checkNotNull(
        instance.provideRetrofitBuilder(httpClient, rxJava2CallAdapterFactory, moshiConverterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Builds the Retrofit instance from three dependencies, an OkHttpClient, an RxJava2 call adapter
 * factory and a Moshi converter factory, all passed to NetworkModule.provideRetrofit. get()
 * resolves the three providers each time it runs and caches nothing. create() and the constructor
 * only store the providers, so no dependency is touched until get() is called.
 */
package au.com.fenlelix.network.common;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider;

  private final Provider<MoshiConverterFactory> moshiConverterFactoryProvider;

  public NetworkModule_ProvideRetrofitFactory(NetworkModule module,
      Provider<OkHttpClient> httpClientProvider,
      Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider,
      Provider<MoshiConverterFactory> moshiConverterFactoryProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.rxJava2CallAdapterFactoryProvider = rxJava2CallAdapterFactoryProvider;
    this.moshiConverterFactoryProvider = moshiConverterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // Java evaluates the arguments left to right, so the HTTP client is resolved first, then the
    // call adapter factory, then the converter factory. If one of those providers throws, the
    // later ones are not asked and the module is not reached.
    return provideRetrofit(module, httpClientProvider.get(), rxJava2CallAdapterFactoryProvider.get(), moshiConverterFactoryProvider.get());
  }

  public static NetworkModule_ProvideRetrofitFactory create(NetworkModule module,
      Provider<OkHttpClient> httpClientProvider,
      Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider,
      Provider<MoshiConverterFactory> moshiConverterFactoryProvider) {
    return new NetworkModule_ProvideRetrofitFactory(module, httpClientProvider, rxJava2CallAdapterFactoryProvider, moshiConverterFactoryProvider);
  }

  public static Retrofit provideRetrofit(NetworkModule instance, OkHttpClient httpClient,
      RxJava2CallAdapterFactory rxJava2CallAdapterFactory,
      MoshiConverterFactory moshiConverterFactory) {
    // A null Retrofit from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(httpClient, rxJava2CallAdapterFactory, moshiConverterFactory));
  }
}

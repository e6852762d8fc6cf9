/*
 * Gives Dagger a Retrofit MoshiConverterFactory that the NetworkModule builds from a Moshi
 * instance. The component calls create() with the module and a Moshi provider. After that, each
 * get() asks the provider for Moshi and passes it to the static provideMoshiConverterFactory,
 * which forwards it to the module.
 */
package au.com.fenlelix.network.common;

import com.squareup.moshi.Moshi;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.converter.moshi.MoshiConverterFactory;

public final class NetworkModule_ProvideMoshiConverterFactoryFactory implements Factory<MoshiConverterFactory> {
  private final NetworkModule module;

  private final Provider<Moshi> moshiProvider;

  public NetworkModule_ProvideMoshiConverterFactoryFactory(NetworkModule module,
      Provider<Moshi> moshiProvider) {
    this.module = module;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public MoshiConverterFactory get() {
    // The provider is queried on every call, so each request for the converter triggers a new
    // Moshi lookup.
    return provideMoshiConverterFactory(module, moshiProvider.get());
  }

  public static NetworkModule_ProvideMoshiConverterFactoryFactory create(NetworkModule module,
      Provider<Moshi> moshiProvider) {
    return new NetworkModule_ProvideMoshiConverterFactoryFactory(module, moshiProvider);
  }

  /**
   * The result passes through Preconditions.checkNotNullFromProvides before reaching the caller.
   */
  public static MoshiConverterFactory provideMoshiConverterFactory(NetworkModule instance,
      Moshi moshi) {
    return Preconditions.checkNotNullFromProvides(instance.provideMoshiConverterFactory(moshi));
  }
}

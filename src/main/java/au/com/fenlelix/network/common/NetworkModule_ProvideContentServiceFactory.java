/*
 * Dagger factory that asks the module for a ContentService built from a Retrofit. Since the
 * Retrofit provider is resolved on every call, each ContentService may be built from a different
 * Retrofit unless that provider is scoped.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.services.ContentService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

/**
 * Resolves the Retrofit provider on each get() and returns the module's ContentService after
 * Preconditions.checkNotNullFromProvides.
 */
public final class NetworkModule_ProvideContentServiceFactory implements Factory<ContentService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideContentServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ContentService get() {
    return provideContentService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideContentServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideContentServiceFactory(module, retrofitProvider);
  }

  /**
   * Static form for callers that already hold a Retrofit; it applies the same null check as get().
   */
  public static ContentService provideContentService(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideContentService(retrofit));
  }
}

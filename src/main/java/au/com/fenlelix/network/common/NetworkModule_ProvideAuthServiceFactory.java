/*
 * Dagger factory that turns a Retrofit instance into the AuthService through the module. The
 * Retrofit comes from whatever binding supplies the provider, so this service uses the same base
 * configuration as that Retrofit.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.auth.AuthService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

/**
 * The Retrofit provider is resolved on every get() and handed to the module. The module's result
 * goes through Preconditions.checkNotNullFromProvides.
 */
public final class NetworkModule_ProvideAuthServiceFactory implements Factory<AuthService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideAuthServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthService get() {
    return provideAuthService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideAuthServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAuthServiceFactory(module, retrofitProvider);
  }

  /**
   * Static form for callers that already hold a Retrofit; it goes through the same null check as
   * get().
   */
  public static AuthService provideAuthService(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthService(retrofit));
  }
}

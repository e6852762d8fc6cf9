/*
 * Supplies UserPreferencesService from Retrofit through
 * NetworkModule.provideUserPreferencesService. The Retrofit provider is queried on each get(), and
 * the static method offers the same construction to callers that already hold a Retrofit.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.services.UserPreferencesService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideUserPreferencesServiceFactory implements Factory<UserPreferencesService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideUserPreferencesServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserPreferencesService get() {
    // Nothing is cached, so every call repeats the module call with the provider's current value.
    return provideUserPreferencesService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideUserPreferencesServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideUserPreferencesServiceFactory(module, retrofitProvider);
  }

  public static UserPreferencesService provideUserPreferencesService(NetworkModule instance,
      Retrofit retrofit) {
    // Null from the module is reported as a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideUserPreferencesService(retrofit));
  }
}

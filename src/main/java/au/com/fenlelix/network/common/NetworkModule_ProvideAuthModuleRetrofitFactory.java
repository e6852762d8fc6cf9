package au.com.fenlelix.network.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

/**
 * Needs no providers, because the Retrofit comes only from the module. It passes through
 * Preconditions.checkNotNullFromProvides on every get().
 */
public final class NetworkModule_ProvideAuthModuleRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  public NetworkModule_ProvideAuthModuleRetrofitFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    return provideAuthModuleRetrofit(module);
  }

  public static NetworkModule_ProvideAuthModuleRetrofitFactory create(NetworkModule module) {
    return new NetworkModule_ProvideAuthModuleRetrofitFactory(module);
  }

  public static Retrofit provideAuthModuleRetrofit(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthModuleRetrofit());
  }
}

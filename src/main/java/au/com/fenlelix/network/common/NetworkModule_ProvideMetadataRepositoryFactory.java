/*
 * Assembles a MetadataRepository from four dependencies: a MetadataService, a
 * ServiceMetadataManager, SharedPreferences and Moshi. The factory holds only the module and four
 * providers. get() resolves the providers in that order and passes the plain values to the static
 * provideMetadataRepository, which calls the module and throws if the module returns null. Callers
 * that already hold the four values can call the static method directly and skip the providers.
 */
package au.com.fenlelix.network.common;

import android.content.SharedPreferences;

import au.com.fenlelix.network.repository.MetadataRepository;
import au.com.fenlelix.network.services.MetadataService;
import au.com.fenlelix.network.services.ServiceMetadataManager;

import com.squareup.moshi.Moshi;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideMetadataRepositoryFactory implements Factory<MetadataRepository> {
  private final NetworkModule module;

  private final Provider<MetadataService> serviceProvider;

  /**
   * The profile and resources repository factories in this package also take a provider of this
   * manager type.
   */
  private final Provider<ServiceMetadataManager> metadataManagerProvider;

  private final Provider<SharedPreferences> prefProvider;

  private final Provider<Moshi> moshiProvider;

  public NetworkModule_ProvideMetadataRepositoryFactory(NetworkModule module,
      Provider<MetadataService> serviceProvider,
      Provider<ServiceMetadataManager> metadataManagerProvider,
      Provider<SharedPreferences> prefProvider, Provider<Moshi> moshiProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
    this.metadataManagerProvider = metadataManagerProvider;
    this.prefProvider = prefProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public MetadataRepository get() {
    // Nothing is cached between calls, so each get() may yield a new repository unless the module
    // or the providers reuse objects.
    return provideMetadataRepository(module, serviceProvider.get(), metadataManagerProvider.get(), prefProvider.get(), moshiProvider.get());
  }

  public static NetworkModule_ProvideMetadataRepositoryFactory create(NetworkModule module,
      Provider<MetadataService> serviceProvider,
      Provider<ServiceMetadataManager> metadataManagerProvider,
      Provider<SharedPreferences> prefProvider, Provider<Moshi> moshiProvider) {
    return new NetworkModule_ProvideMetadataRepositoryFactory(module, serviceProvider, metadataManagerProvider, prefProvider, moshiProvider);
  }

  public static MetadataRepository provideMetadataRepository(NetworkModule instance,
      MetadataService service, ServiceMetadataManager metadataManager,
      SharedPreferences preferences, Moshi moshi) {
    return Preconditions.checkNotNullFromProvides(instance.provideMetadataRepository(service, metadataManager, preferences, moshi));
  }
}

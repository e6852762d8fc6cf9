/*
 * Creates a ProfileRepository from a ProfileService and a ServiceMetadataManager through the
 * NetworkModule. The component builds the factory with create(), giving it the module and one
 * provider per dependency. Each get() resolves the service, then the manager, and calls the static
 * provideProfileRepository.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.repository.ProfileRepository;
import au.com.fenlelix.network.services.ProfileService;
import au.com.fenlelix.network.services.ServiceMetadataManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideProfileRepositoryFactory implements Factory<ProfileRepository> {
  private final NetworkModule module;

  private final Provider<ProfileService> serviceProvider;

  /**
   * ServiceMetadataManager is the same type that the metadata manager factory in this package
   * produces from an EnvironmentConfig and Moshi.
   */
  private final Provider<ServiceMetadataManager> metadataManagerProvider;

  public NetworkModule_ProvideProfileRepositoryFactory(NetworkModule module,
      Provider<ProfileService> serviceProvider,
      Provider<ServiceMetadataManager> metadataManagerProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
    this.metadataManagerProvider = metadataManagerProvider;
  }

  @Override
  public ProfileRepository get() {
    // Both providers are queried on every call and nothing is cached, so whether instances are
    // reused depends on how those providers are scoped.
    return provideProfileRepository(module, serviceProvider.get(), metadataManagerProvider.get());
  }

  public static NetworkModule_ProvideProfileRepositoryFactory create(NetworkModule module,
      Provider<ProfileService> serviceProvider,
      Provider<ServiceMetadataManager> metadataManagerProvider) {
    return new NetworkModule_ProvideProfileRepositoryFactory(module, serviceProvider, metadataManagerProvider);
  }

  /**
   * Both values go straight to the module. The result passes through Preconditions.checkNotNullFromProvides.
   */
  public static ProfileRepository provideProfileRepository(NetworkModule instance,
      ProfileService service, ServiceMetadataManager metadataManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideProfileRepository(service, metadataManager));
  }
}

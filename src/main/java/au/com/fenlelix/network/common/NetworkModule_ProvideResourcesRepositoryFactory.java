/*
 * Builds a ResourcesRepository from a ResourcesService and a ServiceMetadataManager through the
 * NetworkModule. It has the same shape as the profile repository factory in this package. get()
 * resolves two providers, the service first and then the manager, and a static
 * provideResourcesRepository calls the module and throws a NullPointerException on a null result.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.repository.ResourcesRepository;
import au.com.fenlelix.network.services.ResourcesService;
import au.com.fenlelix.network.services.ServiceMetadataManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideResourcesRepositoryFactory implements Factory<ResourcesRepository> {
  private final NetworkModule module;

  private final Provider<ResourcesService> serviceProvider;

  /**
   * The metadata manager factory produces this manager type, and the metadata and profile
   * repository factories take it as well.
   */
  private final Provider<ServiceMetadataManager> metadataManagerProvider;

  public NetworkModule_ProvideResourcesRepositoryFactory(NetworkModule module,
      Provider<ResourcesService> serviceProvider,
      Provider<ServiceMetadataManager> metadataManagerProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
    this.metadataManagerProvider = metadataManagerProvider;
  }

  @Override
  public ResourcesRepository get() {
    // Nothing is stored between calls, so each get() repeats both lookups.
    return provideResourcesRepository(module, serviceProvider.get(), metadataManagerProvider.get());
  }

  public static NetworkModule_ProvideResourcesRepositoryFactory create(NetworkModule module,
      Provider<ResourcesService> serviceProvider,
      Provider<ServiceMetadataManager> metadataManagerProvider) {
    return new NetworkModule_ProvideResourcesRepositoryFactory(module, serviceProvider, metadataManagerProvider);
  }

  /**
   * Both parameters are passed to the module unchanged. The result goes through Preconditions.checkNotNullFromProvides.
   */
  public static ResourcesRepository provideResourcesRepository(NetworkModule instance,
      ResourcesService service, ServiceMetadataManager metadataManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideResourcesRepository(service, metadataManager));
  }
}

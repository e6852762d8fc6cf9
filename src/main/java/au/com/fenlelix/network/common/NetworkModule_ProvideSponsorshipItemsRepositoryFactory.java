/*
 * Supplies the SponsorshipItemsRepository by combining a SponsorshipItemsService with a
 * ServiceMetadataManager through NetworkModule.provideSponsorshipItemsRepository. get() queries
 * both providers afresh on each call, and the factory itself stores no repository. Whether callers
 * share one instance therefore depends on the providers passed in and on how this factory is
 * wired, not on this class.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.repository.SponsorshipItemsRepository;
import au.com.fenlelix.network.services.ServiceMetadataManager;
import au.com.fenlelix.network.services.SponsorshipItemsService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideSponsorshipItemsRepositoryFactory implements Factory<SponsorshipItemsRepository> {
  private final NetworkModule module;

  private final Provider<SponsorshipItemsService> serviceProvider;

  private final Provider<ServiceMetadataManager> metadataManagerProvider;

  public NetworkModule_ProvideSponsorshipItemsRepositoryFactory(NetworkModule module,
      Provider<SponsorshipItemsService> serviceProvider,
      Provider<ServiceMetadataManager> metadataManagerProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
    this.metadataManagerProvider = metadataManagerProvider;
  }

  @Override
  public SponsorshipItemsRepository get() {
    // The service is resolved before the metadata manager, matching the parameter order of the
    // static method below.
    return provideSponsorshipItemsRepository(module, serviceProvider.get(), metadataManagerProvider.get());
  }

  public static NetworkModule_ProvideSponsorshipItemsRepositoryFactory create(NetworkModule module,
      Provider<SponsorshipItemsService> serviceProvider,
      Provider<ServiceMetadataManager> metadataManagerProvider) {
    return new NetworkModule_ProvideSponsorshipItemsRepositoryFactory(module, serviceProvider, metadataManagerProvider);
  }

  public static SponsorshipItemsRepository provideSponsorshipItemsRepository(NetworkModule instance,
      SponsorshipItemsService service, ServiceMetadataManager metadataManager) {
    // Rejects a null repository from the module with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSponsorshipItemsRepository(service, metadataManager));
  }
}

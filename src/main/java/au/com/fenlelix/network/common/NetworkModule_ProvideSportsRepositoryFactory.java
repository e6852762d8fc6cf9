/*
 * Assembles the SportsRepository from four dependencies, a RepositoryHelper, the SportsService, an
 * OnBoardingSearchService and a ServiceMetadataManager, all forwarded to
 * NetworkModule.provideSportsRepository. get() resolves every provider anew on each call and
 * forwards the values in a fixed order. create() builds the factory from providers alone, and the
 * static provide method lets already resolved values bypass the providers.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.repository.RepositoryHelper;
import au.com.fenlelix.network.repository.SportsRepository;
import au.com.fenlelix.network.services.OnBoardingSearchService;
import au.com.fenlelix.network.services.ServiceMetadataManager;
import au.com.fenlelix.network.services.SportsService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideSportsRepositoryFactory implements Factory<SportsRepository> {
  private final NetworkModule module;

  private final Provider<RepositoryHelper> repositoryHelperProvider;

  private final Provider<SportsService> serviceProvider;

  private final Provider<OnBoardingSearchService> searchServiceProvider;

  private final Provider<ServiceMetadataManager> metadataManagerProvider;

  public NetworkModule_ProvideSportsRepositoryFactory(NetworkModule module,
      Provider<RepositoryHelper> repositoryHelperProvider,
      Provider<SportsService> serviceProvider,
      Provider<OnBoardingSearchService> searchServiceProvider,
      Provider<ServiceMetadataManager> metadataManagerProvider) {
    this.module = module;
    this.repositoryHelperProvider = repositoryHelperProvider;
    this.serviceProvider = serviceProvider;
    this.searchServiceProvider = searchServiceProvider;
    this.metadataManagerProvider = metadataManagerProvider;
  }

  @Override
  public SportsRepository get() {
    // Providers are asked in argument order: the helper, then the sports service, then the search
    // service, then the metadata manager. A provider that throws stops the later ones from being
    // asked, and the module method is not called.
    return provideSportsRepository(module, repositoryHelperProvider.get(), serviceProvider.get(), searchServiceProvider.get(), metadataManagerProvider.get());
  }

  public static NetworkModule_ProvideSportsRepositoryFactory create(NetworkModule module,
      Provider<RepositoryHelper> repositoryHelperProvider,
      Provider<SportsService> serviceProvider,
      Provider<OnBoardingSearchService> searchServiceProvider,
      Provider<ServiceMetadataManager> metadataManagerProvider) {
    return new NetworkModule_ProvideSportsRepositoryFactory(module, repositoryHelperProvider, serviceProvider, searchServiceProvider, metadataManagerProvider);
  }

  public static SportsRepository provideSportsRepository(NetworkModule instance,
      RepositoryHelper repositoryHelper, SportsService service,
      OnBoardingSearchService searchService, ServiceMetadataManager metadataManager) {
    // Throws NullPointerException when the module returns no repository.
    return Preconditions.checkNotNullFromProvides(instance.provideSportsRepository(repositoryHelper, service, searchService, metadataManager));
  }
}

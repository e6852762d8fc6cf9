/*
 * Dagger factory for ContentRepository, which combines five inputs: the content service, the match
 * stats service, the user preference repository, the service metadata manager and the network
 * settings. get() resolves each provider in that order and passes the results to the module's
 * provideContentRepository. Dagger's checkNotNullFromProvides then rejects a null result with a
 * NullPointerException. No instance is cached here, so repeated get() calls give separate
 * repositories unless Dagger wraps this factory in a scoping provider.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.NetworkSettings;
import au.com.fenlelix.network.repository.ContentRepository;
import au.com.fenlelix.network.repository.UserPreferenceRepository;
import au.com.fenlelix.network.services.ContentService;
import au.com.fenlelix.network.services.MatchStatsService;
import au.com.fenlelix.network.services.ServiceMetadataManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideContentRepositoryFactory implements Factory<ContentRepository> {
  private final NetworkModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<MatchStatsService> matchStatsServiceProvider;

  private final Provider<UserPreferenceRepository> userPreferenceRepositoryProvider;

  private final Provider<ServiceMetadataManager> metadataManagerProvider;

  private final Provider<NetworkSettings> networkSettingsProvider;

  /**
   * Only stores references. The providers stay unresolved until get(), so building this factory
   * does not create any of the services.
   */
  public NetworkModule_ProvideContentRepositoryFactory(NetworkModule module,
      Provider<ContentService> contentServiceProvider,
      Provider<MatchStatsService> matchStatsServiceProvider,
      Provider<UserPreferenceRepository> userPreferenceRepositoryProvider,
      Provider<ServiceMetadataManager> metadataManagerProvider,
      Provider<NetworkSettings> networkSettingsProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.matchStatsServiceProvider = matchStatsServiceProvider;
    this.userPreferenceRepositoryProvider = userPreferenceRepositoryProvider;
    this.metadataManagerProvider = metadataManagerProvider;
    this.networkSettingsProvider = networkSettingsProvider;
  }

  @Override
  public ContentRepository get() {
    // Five provider calls run left to right before the module is invoked. If any of them throws,
    // the module is never reached and no repository is created.
    return provideContentRepository(module, contentServiceProvider.get(), matchStatsServiceProvider.get(), userPreferenceRepositoryProvider.get(), metadataManagerProvider.get(), networkSettingsProvider.get());
  }

  public static NetworkModule_ProvideContentRepositoryFactory create(NetworkModule module,
      Provider<ContentService> contentServiceProvider,
      Provider<MatchStatsService> matchStatsServiceProvider,
      Provider<UserPreferenceRepository> userPreferenceRepositoryProvider,
      Provider<ServiceMetadataManager> metadataManagerProvider,
      Provider<NetworkSettings> networkSettingsProvider) {
    return new NetworkModule_ProvideContentRepositoryFactory(module, contentServiceProvider, matchStatsServiceProvider, userPreferenceRepositoryProvider, metadataManagerProvider, networkSettingsProvider);
  }

  /**
   * The parameter is named service here while its provider field is contentServiceProvider. All
   * five parameter types differ, so the compiler catches any reordering of the arguments.
   */
  public static ContentRepository provideContentRepository(NetworkModule instance,
      ContentService service, MatchStatsService matchStatsService,
      UserPreferenceRepository userPreferenceRepository,
      ServiceMetadataManager metadataManager, NetworkSettings networkSettings) {
    return Preconditions.checkNotNullFromProvides(instance.provideContentRepository(service, matchStatsService, userPreferenceRepository, metadataManager, networkSettings));
  }
}

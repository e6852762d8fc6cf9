/*
 * Builds a PlayRepository for Dagger from six dependencies: the PlayService and CDNService call
 * interfaces, a CredentialsManager, Schedulers, and two player-configuration objects. The instance
 * stores the module and six providers. get() resolves each provider and passes the results, in a
 * fixed order, to NetworkModule.providePlayRepository through the static proxy. The proxy turns a
 * null result into a NullPointerException, so consumers of this path never receive null.
 * PlayService and CDNService each have their own factory in this package, built from a Retrofit
 * provider.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.repository.PlayRepository;
import au.com.fenlelix.network.repository.PlayerConfigManager;
import au.com.fenlelix.network.repository.PlayerConfigRepository;
import au.com.fenlelix.network.scheduler.Schedulers;
import au.com.fenlelix.network.services.CDNService;
import au.com.fenlelix.network.services.PlayService;

import com.auth0.android.authentication.storage.CredentialsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidePlayRepositoryFactory implements Factory<PlayRepository> {
  private final NetworkModule module;

  private final Provider<PlayService> playServiceProvider;

  private final Provider<CDNService> cdnServiceProvider;

  private final Provider<CredentialsManager> credentialsManagerProvider;

  private final Provider<Schedulers> schedulersProvider;

  /**
   * Holds the PlayerConfigRepository source despite its shorter name. It feeds the playerConfig
   * parameter, which is separate from the PlayerConfigManager one below.
   */
  private final Provider<PlayerConfigRepository> playerConfigProvider;

  private final Provider<PlayerConfigManager> playerConfigManagerProvider;

  public NetworkModule_ProvidePlayRepositoryFactory(NetworkModule module,
      Provider<PlayService> playServiceProvider, Provider<CDNService> cdnServiceProvider,
      Provider<CredentialsManager> credentialsManagerProvider,
      Provider<Schedulers> schedulersProvider,
      Provider<PlayerConfigRepository> playerConfigProvider,
      Provider<PlayerConfigManager> playerConfigManagerProvider) {
    this.module = module;
    this.playServiceProvider = playServiceProvider;
    this.cdnServiceProvider = cdnServiceProvider;
    this.credentialsManagerProvider = credentialsManagerProvider;
    this.schedulersProvider = schedulersProvider;
    this.playerConfigProvider = playerConfigProvider;
    this.playerConfigManagerProvider = playerConfigManagerProvider;
  }

  @Override
  public PlayRepository get() {
    // Every get() calls all six providers in declaration order before the module method runs. An
    // exception from any provider therefore aborts the build without invoking the module.
    return proxyProvidePlayRepository(module, playServiceProvider.get(), cdnServiceProvider.get(), credentialsManagerProvider.get(), schedulersProvider.get(), playerConfigProvider.get(), playerConfigManagerProvider.get());
  }

  public static NetworkModule_ProvidePlayRepositoryFactory create(NetworkModule module,
      Provider<PlayService> playServiceProvider, Provider<CDNService> cdnServiceProvider,
      Provider<CredentialsManager> credentialsManagerProvider,
      Provider<Schedulers> schedulersProvider,
      Provider<PlayerConfigRepository> playerConfigProvider,
      Provider<PlayerConfigManager> playerConfigManagerProvider) {
    return new NetworkModule_ProvidePlayRepositoryFactory(module, playServiceProvider, cdnServiceProvider, credentialsManagerProvider, schedulersProvider, playerConfigProvider, playerConfigManagerProvider);
  }

  /**
   * Callers that already hold the six values can call this directly. The arguments passed to
   * providePlayRepository mirror this signature's order, and a null repository is rejected rather
   * than returned.
   */
  public static PlayRepository proxyProvidePlayRepository(NetworkModule instance,
      PlayService playService, CDNService cdnService, CredentialsManager credentialsManager,
      Schedulers schedulers, PlayerConfigRepository playerConfig,
      PlayerConfigManager playerConfigManager) {
    PlayRepository repository = instance.providePlayRepository(playService, cdnService, credentialsManager, schedulers, playerConfig, playerConfigManager);
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }
}

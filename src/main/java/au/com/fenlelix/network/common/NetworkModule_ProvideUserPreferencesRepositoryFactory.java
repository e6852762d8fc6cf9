/*
 * Builds the UserPreferenceRepository from seven dependencies: a RepositoryHelper,
 * SharedPreferences, a ProfileService, a UserPreferencesService, an Auth0 CredentialsManager, the
 * AuthInterceptor and a ServiceMetadataManager. All seven are held as providers and resolved only
 * when get() runs, then forwarded in that order to NetworkModule.provideUserPreferencesRepository.
 * The factory keeps no repository between calls. create() and the constructor take identical
 * arguments and only store them, so constructing the factory touches none of the seven
 * dependencies.
 */
package au.com.fenlelix.network.common;

import android.content.SharedPreferences;

import au.com.fenlelix.network.repository.RepositoryHelper;
import au.com.fenlelix.network.repository.UserPreferenceRepository;
import au.com.fenlelix.network.services.ProfileService;
import au.com.fenlelix.network.services.ServiceMetadataManager;
import au.com.fenlelix.network.services.UserPreferencesService;

import javax.inject.Provider;

import com.auth0.android.authentication.storage.CredentialsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideUserPreferencesRepositoryFactory implements Factory<UserPreferenceRepository> {
  private final NetworkModule module;

  private final Provider<RepositoryHelper> repositoryHelperProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<ProfileService> profileServiceProvider;

  private final Provider<UserPreferencesService> userPreferencesServiceProvider;

  /**
   * CredentialsManager here is the Auth0 Android type imported from
   * com.auth0.android.authentication.storage, not a class of this package.
   */
  private final Provider<CredentialsManager> credentialsManagerProvider;

  /**
   * AuthInterceptor is used without an import, so it resolves to the type of that name in this
   * package.
   */
  private final Provider<AuthInterceptor> authInterceptorProvider;

  private final Provider<ServiceMetadataManager> metadataManagerProvider;

  public NetworkModule_ProvideUserPreferencesRepositoryFactory(NetworkModule module,
      Provider<RepositoryHelper> repositoryHelperProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<UserPreferencesService> userPreferencesServiceProvider,
      Provider<CredentialsManager> credentialsManagerProvider,
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<ServiceMetadataManager> metadataManagerProvider) {
    this.module = module;
    this.repositoryHelperProvider = repositoryHelperProvider;
    this.preferencesProvider = preferencesProvider;
    this.profileServiceProvider = profileServiceProvider;
    this.userPreferencesServiceProvider = userPreferencesServiceProvider;
    this.credentialsManagerProvider = credentialsManagerProvider;
    this.authInterceptorProvider = authInterceptorProvider;
    this.metadataManagerProvider = metadataManagerProvider;
  }

  @Override
  public UserPreferenceRepository get() {
    // Arguments are resolved left to right, so SharedPreferences is read after the helper and
    // before either service. If any provider throws, the later ones are never asked and the module
    // method is not called.
    return provideUserPreferencesRepository(module, repositoryHelperProvider.get(), preferencesProvider.get(), profileServiceProvider.get(), userPreferencesServiceProvider.get(), credentialsManagerProvider.get(), authInterceptorProvider.get(), metadataManagerProvider.get());
  }

  public static NetworkModule_ProvideUserPreferencesRepositoryFactory create(NetworkModule module,
      Provider<RepositoryHelper> repositoryHelperProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<UserPreferencesService> userPreferencesServiceProvider,
      Provider<CredentialsManager> credentialsManagerProvider,
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<ServiceMetadataManager> metadataManagerProvider) {
    return new NetworkModule_ProvideUserPreferencesRepositoryFactory(module, repositoryHelperProvider, preferencesProvider, profileServiceProvider, userPreferencesServiceProvider, credentialsManagerProvider, authInterceptorProvider, metadataManagerProvider);
  }

  /**
   * The parameter order must match the module method's exactly. Because the seven parameter types
   * all differ, a misordered call fails to compile rather than passing the wrong service.
   */
  public static UserPreferenceRepository provideUserPreferencesRepository(NetworkModule instance,
      RepositoryHelper repositoryHelper, SharedPreferences preferences,
      ProfileService profileService, UserPreferencesService userPreferencesService,
      CredentialsManager credentialsManager, AuthInterceptor authInterceptor,
      ServiceMetadataManager serviceMetadataManager) {
    // A null repository from the module is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideUserPreferencesRepository(repositoryHelper, preferences, profileService, userPreferencesService, credentialsManager, authInterceptor, serviceMetadataManager));
  }
}

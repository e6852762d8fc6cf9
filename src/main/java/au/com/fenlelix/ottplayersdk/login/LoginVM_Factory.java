/*
 * Dagger factory that builds a LoginVM from four providers: a ProfileRepository, an Auth0
 * CredentialsManager, SharedPreferences and an AuthProvider. create wraps the providers. Each get
 * call reads every provider once and passes the values to newInstance, which calls the LoginVM
 * constructor, so every get returns a new LoginVM.
 */
package au.com.fenlelix.ottplayersdk.login;

import android.content.SharedPreferences;

import au.com.fenlelix.network.auth.AuthProvider;
import au.com.fenlelix.network.repository.ProfileRepository;

import javax.inject.Provider;

import com.auth0.android.authentication.storage.CredentialsManager;

import dagger.internal.Factory;

public final class LoginVM_Factory implements Factory<LoginVM> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<CredentialsManager> credentialManagerProvider;

  private final Provider<SharedPreferences> prefProvider;

  private final Provider<AuthProvider> authProvider;

  public LoginVM_Factory(Provider<ProfileRepository> profileRepositoryProvider,
      Provider<CredentialsManager> credentialManagerProvider,
      Provider<SharedPreferences> prefProvider, Provider<AuthProvider> authProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.credentialManagerProvider = credentialManagerProvider;
    this.prefProvider = prefProvider;
    this.authProvider = authProvider;
  }

  @Override
  public LoginVM get() {
    // Providers are read in constructor order. If one throws, the later providers are never read
    // and no LoginVM is built.
    return newInstance(profileRepositoryProvider.get(), credentialManagerProvider.get(), prefProvider.get(), authProvider.get());
  }

  public static LoginVM_Factory create(Provider<ProfileRepository> profileRepositoryProvider,
      Provider<CredentialsManager> credentialManagerProvider,
      Provider<SharedPreferences> prefProvider, Provider<AuthProvider> authProvider) {
    return new LoginVM_Factory(profileRepositoryProvider, credentialManagerProvider, prefProvider, authProvider);
  }

  /**
   * Static, so a LoginVM can be built from ready dependencies without a factory instance. Its
   * parameter order mirrors the LoginVM constructor.
   */
  public static LoginVM newInstance(ProfileRepository profileRepository,
      CredentialsManager credentialManager, SharedPreferences pref, AuthProvider authProvider) {
    return new LoginVM(profileRepository, credentialManager, pref, authProvider);
  }
}

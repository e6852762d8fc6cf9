/*
 * Dagger factory for PlaybackVM, built from five providers: the Application, a
 * VideoPlaybackRepository, a YouboraManager, an AuthProvider and an AuthenticationHelper. create
 * wraps the providers. Every get call reads each provider once and passes the values to
 * newInstance, which calls the PlaybackVM constructor, so each call yields a new PlaybackVM. The
 * argument order in get, newInstance and the PlaybackVM constructor must stay aligned.
 */
package au.com.fenlelix.ottplayersdk.playback;

import android.app.Application;

import au.com.fenlelix.network.auth.AuthProvider;
import au.com.fenlelix.network.repository.VideoPlaybackRepository;
import au.com.fenlelix.ottplayersdk.authentication.AuthenticationHelper;
import au.com.fenlelix.ottplayersdk.youbora.YouboraManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PlaybackVM_Factory implements Factory<PlaybackVM> {
  private final Provider<Application> appProvider;

  private final Provider<VideoPlaybackRepository> playRepositoryProvider;

  /**
   * The name says repository, but this provider supplies the YouboraManager that fills the
   * youboraRepository parameter.
   */
  private final Provider<YouboraManager> youboraRepositoryProvider;

  private final Provider<AuthProvider> authProvider;

  private final Provider<AuthenticationHelper> authenticationHelperProvider;

  public PlaybackVM_Factory(Provider<Application> appProvider,
      Provider<VideoPlaybackRepository> playRepositoryProvider,
      Provider<YouboraManager> youboraRepositoryProvider, Provider<AuthProvider> authProvider,
      Provider<AuthenticationHelper> authenticationHelperProvider) {
    this.appProvider = appProvider;
    this.playRepositoryProvider = playRepositoryProvider;
    this.youboraRepositoryProvider = youboraRepositoryProvider;
    this.authProvider = authProvider;
    this.authenticationHelperProvider = authenticationHelperProvider;
  }

  @Override
  public PlaybackVM get() {
    // Providers are read in constructor order. A provider that throws stops construction before
    // any later provider is read.
    return newInstance(appProvider.get(), playRepositoryProvider.get(), youboraRepositoryProvider.get(), authProvider.get(), authenticationHelperProvider.get());
  }

  public static PlaybackVM_Factory create(Provider<Application> appProvider,
      Provider<VideoPlaybackRepository> playRepositoryProvider,
      Provider<YouboraManager> youboraRepositoryProvider, Provider<AuthProvider> authProvider,
      Provider<AuthenticationHelper> authenticationHelperProvider) {
    return new PlaybackVM_Factory(appProvider, playRepositoryProvider, youboraRepositoryProvider, authProvider, authenticationHelperProvider);
  }

  /**
   * Static, so it can be called with ready dependencies and no factory instance; it adds no checks
   * of its own.
   */
  public static PlaybackVM newInstance(Application app,
      VideoPlaybackRepository playRepository, YouboraManager youboraRepository,
      AuthProvider authProvider, AuthenticationHelper authenticationHelper) {
    return new PlaybackVM(app, playRepository, youboraRepository, authProvider, authenticationHelper);
  }
}

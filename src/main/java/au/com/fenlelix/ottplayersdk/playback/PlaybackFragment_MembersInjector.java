/*
 * Dagger members injector that fills two fields of PlaybackFragment, loginVMFactory and
 * playbackVMFactory, from their providers. On every injectMembers call it takes one value from
 * each provider and writes it through the matching static setter, login factory first. The setters
 * assign the fields directly, so those fields cannot be private, and the fragment must not read
 * them before injection.
 */
package au.com.fenlelix.ottplayersdk.playback;

import au.com.fenlelix.common.ViewModelFactory;
import au.com.fenlelix.ottplayersdk.login.LoginVM;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class PlaybackFragment_MembersInjector implements MembersInjector<PlaybackFragment> {
  private final Provider<ViewModelFactory<LoginVM>> loginVMFactoryProvider;

  private final Provider<ViewModelFactory<PlaybackVM>> playbackVMFactoryProvider;

  public PlaybackFragment_MembersInjector(
      Provider<ViewModelFactory<LoginVM>> loginVMFactoryProvider,
      Provider<ViewModelFactory<PlaybackVM>> playbackVMFactoryProvider) {
    this.loginVMFactoryProvider = loginVMFactoryProvider;
    this.playbackVMFactoryProvider = playbackVMFactoryProvider;
  }

  @Override
  public void injectMembers(PlaybackFragment instance) {
    // If the login provider throws, playbackVMFactory is never set for that fragment.
    injectLoginVMFactory(instance, loginVMFactoryProvider.get());
    injectPlaybackVMFactory(instance, playbackVMFactoryProvider.get());
  }

  public static MembersInjector<PlaybackFragment> create(
      Provider<ViewModelFactory<LoginVM>> loginVMFactoryProvider,
      Provider<ViewModelFactory<PlaybackVM>> playbackVMFactoryProvider) {
    return new PlaybackFragment_MembersInjector(loginVMFactoryProvider, playbackVMFactoryProvider);
  }

  /**
   * Assigns loginVMFactory directly, with no null check.
   */
  public static void injectLoginVMFactory(PlaybackFragment instance,
      ViewModelFactory<LoginVM> loginVMFactory) {
    instance.loginVMFactory = loginVMFactory;
  }

  /**
   * Assigns playbackVMFactory directly, with no null check.
   */
  public static void injectPlaybackVMFactory(PlaybackFragment instance,
      ViewModelFactory<PlaybackVM> playbackVMFactory) {
    instance.playbackVMFactory = playbackVMFactory;
  }
}

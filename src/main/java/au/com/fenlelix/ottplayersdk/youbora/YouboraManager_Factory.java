/*
 * Dagger factory for YouboraManager, built from a UserPreferenceRepository provider and a
 * DeviceInfo provider. create wraps the two providers. Each get call reads both, preferences
 * first, and passes them to newInstance, which calls the YouboraManager constructor, so every call
 * returns a new YouboraManager.
 */
package au.com.fenlelix.ottplayersdk.youbora;

import au.com.fenlelix.network.DeviceInfo;
import au.com.fenlelix.network.repository.UserPreferenceRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class YouboraManager_Factory implements Factory<YouboraManager> {
  private final Provider<UserPreferenceRepository> userPreferenceRepositoryProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  public YouboraManager_Factory(
      Provider<UserPreferenceRepository> userPreferenceRepositoryProvider,
      Provider<DeviceInfo> deviceInfoProvider) {
    this.userPreferenceRepositoryProvider = userPreferenceRepositoryProvider;
    this.deviceInfoProvider = deviceInfoProvider;
  }

  @Override
  public YouboraManager get() {
    // If the preference provider throws, deviceInfoProvider is never read.
    return newInstance(userPreferenceRepositoryProvider.get(), deviceInfoProvider.get());
  }

  public static YouboraManager_Factory create(
      Provider<UserPreferenceRepository> userPreferenceRepositoryProvider,
      Provider<DeviceInfo> deviceInfoProvider) {
    return new YouboraManager_Factory(userPreferenceRepositoryProvider, deviceInfoProvider);
  }

  /**
   * Static, so it can be called with ready dependencies and no factory instance; the argument
   * order matches the constructor.
   */
  public static YouboraManager newInstance(UserPreferenceRepository userPreferenceRepository,
      DeviceInfo deviceInfo) {
    return new YouboraManager(userPreferenceRepository, deviceInfo);
  }
}

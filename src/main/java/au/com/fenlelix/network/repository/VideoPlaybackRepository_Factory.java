/*
 * Creates VideoPlaybackRepository objects for dependency injection from six providers, one per
 * constructor argument. The constructor or static create stores the providers; get then resolves
 * every provider and hands the results to newInstance, which calls the repository constructor
 * directly. Nothing is cached here, so each get call builds a new repository and asks each
 * provider again.
 */
package au.com.fenlelix.network.repository;

import au.com.fenlelix.network.DeviceInfo;
import au.com.fenlelix.network.auth.AuthProvider;
import au.com.fenlelix.network.scheduler.Schedulers;
import au.com.fenlelix.network.services.ServiceMetadataManager;
import au.com.fenlelix.network.services.VideoService;

import javax.inject.Provider;

import app.inject.InjectableProvider;

public final class VideoPlaybackRepository_Factory implements InjectableProvider<VideoPlaybackRepository> {
    private final Provider<AuthProvider> authProvider;
    private final Provider<DeviceInfo> deviceInfoProvider;
    private final Provider<Schedulers> schedulersProvider;
    private final Provider<ServiceMetadataManager> serviceMetadataManagerProvider;
    private final Provider<UserPreferenceRepository> userPreferenceRepositoryProvider;
    private final Provider<VideoService> videoServiceProvider;

    /**
     * Stores the providers only; none is resolved until get, so building the factory does not need
     * the dependencies to be ready.
     */
    public VideoPlaybackRepository_Factory(Provider<UserPreferenceRepository> userPreferenceRepositoryProvider, Provider<ServiceMetadataManager> serviceMetadataManagerProvider, Provider<DeviceInfo> deviceInfoProvider, Provider<VideoService> videoServiceProvider, Provider<AuthProvider> authProvider, Provider<Schedulers> schedulersProvider) {
        this.userPreferenceRepositoryProvider = userPreferenceRepositoryProvider;
        this.serviceMetadataManagerProvider = serviceMetadataManagerProvider;
        this.deviceInfoProvider = deviceInfoProvider;
        this.videoServiceProvider = videoServiceProvider;
        this.authProvider = authProvider;
        this.schedulersProvider = schedulersProvider;
    }

    @Override
    public VideoPlaybackRepository get() {
        return newInstance(this.userPreferenceRepositoryProvider.get(), this.serviceMetadataManagerProvider.get(), this.deviceInfoProvider.get(), this.videoServiceProvider.get(), this.authProvider.get(), this.schedulersProvider.get());
    }

    /**
     * Static equivalent of the constructor, with the same parameter order.
     */
    public static VideoPlaybackRepository_Factory create(Provider<UserPreferenceRepository> userPreferenceRepositoryProvider, Provider<ServiceMetadataManager> serviceMetadataManagerProvider, Provider<DeviceInfo> deviceInfoProvider, Provider<VideoService> videoServiceProvider, Provider<AuthProvider> authProvider, Provider<Schedulers> schedulersProvider) {
        return new VideoPlaybackRepository_Factory(userPreferenceRepositoryProvider, serviceMetadataManagerProvider, deviceInfoProvider, videoServiceProvider, authProvider, schedulersProvider);
    }

    /**
     * Builds a repository from ready values without any provider, for callers that already hold
     * the dependencies.
     */
    public static VideoPlaybackRepository newInstance(UserPreferenceRepository userPreferenceRepository, ServiceMetadataManager serviceMetadataManager, DeviceInfo deviceInfo, VideoService videoService, AuthProvider authProvider, Schedulers schedulers) {
        return new VideoPlaybackRepository(userPreferenceRepository, serviceMetadataManager, deviceInfo, videoService, authProvider, schedulers);
    }
}

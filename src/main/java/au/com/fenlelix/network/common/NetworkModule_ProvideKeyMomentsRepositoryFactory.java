/*
 * Dagger factory for KeyMomentsRepository. It combines a KeyMomentsService with the
 * ServiceMetadataManager that the content repository factory also takes. get() resolves both
 * providers, the service first, and passes them to the module. A null result makes
 * checkNotNullFromProvides throw a NullPointerException.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.repository.KeyMomentsRepository;
import au.com.fenlelix.network.services.KeyMomentsService;
import au.com.fenlelix.network.services.ServiceMetadataManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideKeyMomentsRepositoryFactory implements Factory<KeyMomentsRepository> {
  private final NetworkModule module;

  private final Provider<KeyMomentsService> serviceProvider;

  private final Provider<ServiceMetadataManager> metadataManagerProvider;

  /**
   * The constructor only stores the providers, so nothing is built until get() is called.
   */
  public NetworkModule_ProvideKeyMomentsRepositoryFactory(NetworkModule module,
      Provider<KeyMomentsService> serviceProvider,
      Provider<ServiceMetadataManager> metadataManagerProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
    this.metadataManagerProvider = metadataManagerProvider;
  }

  @Override
  public KeyMomentsRepository get() {
    // Each call resolves both providers again and returns a new repository unless the factory is
    // wrapped for scoping.
    return provideKeyMomentsRepository(module, serviceProvider.get(), metadataManagerProvider.get());
  }

  public static NetworkModule_ProvideKeyMomentsRepositoryFactory create(NetworkModule module,
      Provider<KeyMomentsService> serviceProvider,
      Provider<ServiceMetadataManager> metadataManagerProvider) {
    return new NetworkModule_ProvideKeyMomentsRepositoryFactory(module, serviceProvider, metadataManagerProvider);
  }

  /**
   * The parameter types differ, so the compiler rejects swapped arguments.
   */
  public static KeyMomentsRepository provideKeyMomentsRepository(NetworkModule instance,
      KeyMomentsService service, ServiceMetadataManager metadataManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideKeyMomentsRepository(service, metadataManager));
  }
}

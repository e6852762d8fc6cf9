/*
 * Wires the SDK's object graph. The builder takes a ContextModule and a NetworkModule, the private
 * constructor runs initialize once, and initialize chains providers from shared preferences and
 * environment config, through Auth0 credentials and token services, OkHttp and Retrofit, to
 * repositories and the login and playback view models. Providers wrapped in DoubleCheck cache
 * their first value for the life of this component, so everything built from them shares one
 * instance; the others build anew on each get(). LoginActivity and PlaybackFragment receive
 * ViewModelFactory objects through their members injectors, and nested builders create activity
 * and fragment subcomponents that reuse this component's providers.
 */
package au.com.fenlelix.ottplayersdk.di;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import au.com.fenlelix.common.ViewModelFactory;
import au.com.fenlelix.network.DeviceInfo;
import au.com.fenlelix.network.NetworkSettings;
import au.com.fenlelix.network.auth.Auth0Credentials;
import au.com.fenlelix.network.auth.AuthProvider;
import au.com.fenlelix.network.auth.AuthService;
import au.com.fenlelix.network.auth.TokenServiceCredentialsManager;
import au.com.fenlelix.network.auth.TokenServiceRepository;
import au.com.fenlelix.network.auth.TokenServiceRepository_Factory;
import au.com.fenlelix.network.common.AuthInterceptor;
import au.com.fenlelix.network.common.NetworkModule;
import au.com.fenlelix.network.common.NetworkModule_ProvideAuth0StorageFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideAuthInterceptorFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideAuthModuleRetrofitFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideAuthProviderFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideAuthServiceFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideCredentialManagerFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideDeviceInfoFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideEnvironmentConfigFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideMetadataManagerFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideMoshiConverterFactoryFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideMoshiFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideNetworkSettingsFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideOkHttpClientFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvidePreferencesFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideProfileRepositoryFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideProfileServiceFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideRepositoryHelperFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideRetrofitFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideRxJava2CallAdapterFactoryFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideTokenServiceCredentialsManagerFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideUserPreferencesRepositoryFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideUserPreferencesServiceFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideVideoServiceFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvidesAppSchedulersFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvidesAuth0CredentialsFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvidesAuth0Factory;
import au.com.fenlelix.network.common.NetworkModule_ProvidesAuthenticationAPIClientFactory;
import au.com.fenlelix.network.environment.EnvironmentConfig;
import au.com.fenlelix.network.repository.ProfileRepository;
import au.com.fenlelix.network.repository.RepositoryHelper;
import au.com.fenlelix.network.repository.UserPreferenceRepository;
import au.com.fenlelix.network.repository.VideoPlaybackRepository;
import au.com.fenlelix.network.repository.VideoPlaybackRepository_Factory;
import au.com.fenlelix.network.scheduler.Schedulers;
import au.com.fenlelix.network.services.ProfileService;
import au.com.fenlelix.network.services.ServiceMetadataManager;
import au.com.fenlelix.network.services.UserPreferencesService;
import au.com.fenlelix.network.services.VideoService;
import au.com.fenlelix.ottplayersdk.authentication.AuthenticationHelper;
import au.com.fenlelix.ottplayersdk.authentication.AuthenticationHelper_Factory;
import au.com.fenlelix.ottplayersdk.di.fragments.FragmentComponent;
import au.com.fenlelix.ottplayersdk.di.modules.ContextModule;
import au.com.fenlelix.ottplayersdk.di.modules.ContextModule_ApplicationFactory;
import au.com.fenlelix.ottplayersdk.di.modules.ContextModule_ContextFactory;
import au.com.fenlelix.ottplayersdk.login.LoginActivity;
import au.com.fenlelix.ottplayersdk.login.LoginActivity_MembersInjector;
import au.com.fenlelix.ottplayersdk.login.LoginVM;
import au.com.fenlelix.ottplayersdk.login.LoginVM_Factory;
import au.com.fenlelix.ottplayersdk.playback.PlaybackFragment;
import au.com.fenlelix.ottplayersdk.playback.PlaybackFragment_MembersInjector;
import au.com.fenlelix.ottplayersdk.playback.PlaybackVM;
import au.com.fenlelix.ottplayersdk.playback.PlaybackVM_Factory;
import au.com.fenlelix.ottplayersdk.youbora.YouboraManager;
import au.com.fenlelix.ottplayersdk.youbora.YouboraManager_Factory;

import com.auth0.android.Auth0;
import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.authentication.storage.CredentialsManager;
import com.squareup.moshi.Moshi;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import credentials.Auth0Storage;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class DaggerOTTPlayerSDKComponent implements OTTPlayerSDKComponent {
  // Each field holds the provider for one binding and is assigned exactly once in initialize;
  // fields wrapped by DoubleCheck return the same object on every get() for as long as this
  // component lives.
  private Provider<SharedPreferences> providePreferencesProvider;

  private Provider<EnvironmentConfig> provideEnvironmentConfigProvider;

  private Provider<Auth0Credentials> providesAuth0CredentialsProvider;

  private Provider<Auth0> providesAuth0Provider;

  private Provider<AuthenticationAPIClient> providesAuthenticationAPIClientProvider;

  private Provider<Context> contextProvider;

  private Provider<Auth0Storage> provideAuth0StorageProvider;

  private Provider<CredentialsManager> provideCredentialManagerProvider;

  private Provider<AuthService> provideAuthServiceProvider;

  // This second Retrofit is built from the module alone and is not cached; it is used only to
  // create AuthService. The main provideRetrofitProvider below is built from the intercepted
  // OkHttpClient instead.
  private Provider<Retrofit> provideAuthModuleRetrofitProvider;

  private Provider<TokenServiceRepository> tokenServiceRepositoryProvider;

  private Provider<TokenServiceCredentialsManager> provideTokenServiceCredentialsManagerProvider;

  // A single cached AuthProvider is shared by the authentication helper, the auth interceptor,
  // LoginVM, the video playback repository and PlaybackVM.
  private Provider<AuthProvider> provideAuthProvider;

  private Provider<NetworkSettings> provideNetworkSettingsProvider;

  private Provider<AuthInterceptor> provideAuthInterceptorProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<RxJava2CallAdapterFactory> provideRxJava2CallAdapterFactoryProvider;

  private Provider<Moshi> provideMoshiProvider;

  private Provider<MoshiConverterFactory> provideMoshiConverterFactoryProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<ProfileService> provideProfileServiceProvider;

  private Provider<ServiceMetadataManager> provideMetadataManagerProvider;

  private Provider<ProfileRepository> provideProfileRepositoryProvider;

  private Provider<LoginVM> loginVMProvider;

  private Provider<AuthenticationHelper> authenticationHelperProvider;

  private Provider<Application> applicationProvider;

  private Provider<RepositoryHelper> provideRepositoryHelperProvider;

  private Provider<UserPreferencesService> provideUserPreferencesServiceProvider;

  private Provider<UserPreferenceRepository> provideUserPreferencesRepositoryProvider;

  private Provider<DeviceInfo> provideDeviceInfoProvider;

  private Provider<VideoService> provideVideoServiceProvider;

  private Provider<Schedulers> providesAppSchedulersProvider;

  private Provider<VideoPlaybackRepository> videoPlaybackRepositoryProvider;

  private Provider<YouboraManager> youboraManagerProvider;

  private Provider<PlaybackVM> playbackVMProvider;

  // Private, so instances come only from Builder.build(), which has already checked that both
  // modules are non-null.
  private DaggerOTTPlayerSDKComponent(ContextModule contextModuleParam,
      NetworkModule networkModuleParam) {
    initialize(contextModuleParam, networkModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  // Each create call captures the current value of the provider fields passed to it. The
  // assignments must therefore stay in dependency order: if a field were moved below a line that
  // uses it, that factory would capture null and fail when first used.
  @SuppressWarnings("unchecked")
  private void initialize(final ContextModule contextModuleParam,
      final NetworkModule networkModuleParam) {
    // Shared preferences are the root of the graph. EnvironmentConfig and NetworkSettings both
    // read from this one cached instance, and EnvironmentConfig in turn feeds the Auth0
    // credentials.
    this.providePreferencesProvider = DoubleCheck.provider(NetworkModule_ProvidePreferencesFactory.create(networkModuleParam));
    this.provideEnvironmentConfigProvider = DoubleCheck.provider(NetworkModule_ProvideEnvironmentConfigFactory.create(networkModuleParam, providePreferencesProvider));
    this.providesAuth0CredentialsProvider = DoubleCheck.provider(NetworkModule_ProvidesAuth0CredentialsFactory.create(networkModuleParam, provideEnvironmentConfigProvider));
    // Auth0 and the API client are not wrapped in DoubleCheck, so each get() goes back to the
    // module rather than returning a cached value. Their consumers, the credentials manager and
    // AuthProvider, are cached, so each of those pulls from them only once.
    this.providesAuth0Provider = NetworkModule_ProvidesAuth0Factory.create(networkModuleParam, providesAuth0CredentialsProvider);
    this.providesAuthenticationAPIClientProvider = NetworkModule_ProvidesAuthenticationAPIClientFactory.create(networkModuleParam, providesAuth0Provider);
    // The context must be assigned before the Auth0 storage, which captures it, and before device
    // info, which also reads from it.
    this.contextProvider = DoubleCheck.provider(ContextModule_ContextFactory.create(contextModuleParam));
    this.provideAuth0StorageProvider = DoubleCheck.provider(NetworkModule_ProvideAuth0StorageFactory.create(networkModuleParam, contextProvider));
    // The credentials manager combines the Auth0 API client with the context-backed storage. The
    // same cached storage also backs the token-service credentials manager below.
    this.provideCredentialManagerProvider = DoubleCheck.provider(NetworkModule_ProvideCredentialManagerFactory.create(networkModuleParam, providesAuthenticationAPIClientProvider, provideAuth0StorageProvider));
    this.provideAuthModuleRetrofitProvider = NetworkModule_ProvideAuthModuleRetrofitFactory.create(networkModuleParam);
    this.provideAuthServiceProvider = NetworkModule_ProvideAuthServiceFactory.create(networkModuleParam, provideAuthModuleRetrofitProvider);
    // The token repository is unscoped, but its only consumer is the cached token-service
    // credentials manager, so it is built once in practice.
    this.tokenServiceRepositoryProvider = TokenServiceRepository_Factory.create(provideAuthServiceProvider, providesAuth0CredentialsProvider);
    this.provideTokenServiceCredentialsManagerProvider = DoubleCheck.provider(NetworkModule_ProvideTokenServiceCredentialsManagerFactory.create(networkModuleParam, tokenServiceRepositoryProvider, provideAuth0StorageProvider));
    // AuthProvider takes both credential managers, the API client and the Auth0 credentials, so it
    // has to follow all four of those assignments.
    this.provideAuthProvider = DoubleCheck.provider(NetworkModule_ProvideAuthProviderFactory.create(networkModuleParam, provideCredentialManagerProvider, providesAuthenticationAPIClientProvider, provideTokenServiceCredentialsManagerProvider, providesAuth0CredentialsProvider));
    // The helper shares the same cached credentials manager and AuthProvider that the login and
    // network code use.
    this.authenticationHelperProvider = DoubleCheck.provider(AuthenticationHelper_Factory.create(provideCredentialManagerProvider, provideAuthProvider));
    // The interceptor captures AuthProvider and the credentials. The main OkHttpClient on the next
    // lines is built from this interceptor and the network settings, so both must be assigned
    // first.
    this.provideAuthInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideAuthInterceptorFactory.create(networkModuleParam, provideAuthProvider, providesAuth0CredentialsProvider));
    this.provideNetworkSettingsProvider = DoubleCheck.provider(NetworkModule_ProvideNetworkSettingsFactory.create(networkModuleParam, providePreferencesProvider));
    this.provideOkHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(networkModuleParam, provideAuthInterceptorProvider, provideNetworkSettingsProvider));
    this.provideRxJava2CallAdapterFactoryProvider = DoubleCheck.provider(NetworkModule_ProvideRxJava2CallAdapterFactoryFactory.create(networkModuleParam));
    this.provideMoshiProvider = DoubleCheck.provider(NetworkModule_ProvideMoshiFactory.create(networkModuleParam));
    this.provideMoshiConverterFactoryProvider = DoubleCheck.provider(NetworkModule_ProvideMoshiConverterFactoryFactory.create(networkModuleParam, provideMoshiProvider));
    // The main Retrofit is cached and combines the OkHttp client, the RxJava2 call adapter and the
    // Moshi converter. The profile, user preferences and video services are all created from this
    // one instance.
    this.provideRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(networkModuleParam, provideOkHttpClientProvider, provideRxJava2CallAdapterFactoryProvider, provideMoshiConverterFactoryProvider));
    this.provideProfileServiceProvider = DoubleCheck.provider(NetworkModule_ProvideProfileServiceFactory.create(networkModuleParam, provideRetrofitProvider));
    // The metadata manager reuses the same cached Moshi as the converter factory, together with
    // the environment config.
    this.provideMetadataManagerProvider = DoubleCheck.provider(NetworkModule_ProvideMetadataManagerFactory.create(networkModuleParam, provideEnvironmentConfigProvider, provideMoshiProvider));
    this.provideProfileRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideProfileRepositoryFactory.create(networkModuleParam, provideProfileServiceProvider, provideMetadataManagerProvider));
    // LoginVM is unscoped, so every get() builds a new view model; any reuse comes only from the
    // DoubleCheck.lazy inside each ViewModelFactory.
    this.loginVMProvider = LoginVM_Factory.create(provideProfileRepositoryProvider, provideCredentialManagerProvider, providePreferencesProvider, provideAuthProvider);
    this.applicationProvider = DoubleCheck.provider(ContextModule_ApplicationFactory.create(contextModuleParam));
    this.provideRepositoryHelperProvider = DoubleCheck.provider(NetworkModule_ProvideRepositoryHelperFactory.create(networkModuleParam, provideNetworkSettingsProvider));
    this.provideUserPreferencesServiceProvider = DoubleCheck.provider(NetworkModule_ProvideUserPreferencesServiceFactory.create(networkModuleParam, provideRetrofitProvider));
    // This binding has the widest dependency list, including the credentials manager, the auth
    // interceptor and the metadata manager. Its one cached instance is shared by the video
    // playback repository and YouboraManager.
    this.provideUserPreferencesRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideUserPreferencesRepositoryFactory.create(networkModuleParam, provideRepositoryHelperProvider, providePreferencesProvider, provideProfileServiceProvider, provideUserPreferencesServiceProvider, provideCredentialManagerProvider, provideAuthInterceptorProvider, provideMetadataManagerProvider));
    // Device info is unscoped, so the video repository and YouboraManager each pull a separate
    // value from it.
    this.provideDeviceInfoProvider = NetworkModule_ProvideDeviceInfoFactory.create(networkModuleParam, contextProvider);
    this.provideVideoServiceProvider = DoubleCheck.provider(NetworkModule_ProvideVideoServiceFactory.create(networkModuleParam, provideRetrofitProvider));
    this.providesAppSchedulersProvider = DoubleCheck.provider(NetworkModule_ProvidesAppSchedulersFactory.create(networkModuleParam));
    // The video repository and YouboraManager are unscoped. Each PlaybackVM construction therefore
    // builds a fresh repository and manager on top of the cached services and AuthProvider.
    this.videoPlaybackRepositoryProvider = VideoPlaybackRepository_Factory.create(provideUserPreferencesRepositoryProvider, provideMetadataManagerProvider, provideDeviceInfoProvider, provideVideoServiceProvider, provideAuthProvider, providesAppSchedulersProvider);
    this.youboraManagerProvider = YouboraManager_Factory.create(provideUserPreferencesRepositoryProvider, provideDeviceInfoProvider);
    // PlaybackVM is assigned last because it depends on the application, the two unscoped
    // providers above, AuthProvider and the authentication helper.
    this.playbackVMProvider = PlaybackVM_Factory.create(applicationProvider, videoPlaybackRepositoryProvider, youboraManagerProvider, provideAuthProvider, authenticationHelperProvider);
  }

  // Used by both inject(PlaybackFragment) and FragmentComponentImpl.bind, so both paths set the
  // same two factories. Each call creates new ViewModelFactory objects rather than reusing earlier
  // ones.
  private PlaybackFragment injectPlaybackFragment(PlaybackFragment instance) {
    PlaybackFragment_MembersInjector.injectLoginVMFactory(instance, viewModelFactoryOfLoginVM());
    PlaybackFragment_MembersInjector.injectPlaybackVMFactory(instance, viewModelFactoryOfPlaybackVM());
    return instance;
  }

  // LoginActivity receives only the LoginVM factory.
  private LoginActivity injectLoginActivity(LoginActivity instance) {
    LoginActivity_MembersInjector.injectLoginVMFactory(instance, viewModelFactoryOfLoginVM());
    return instance;
  }

  @Override
  public AuthenticationHelper getAuthenticationHelper() {
    // Returns the cached instance: the helper is built on the first call and the same one is
    // returned after that.
    return authenticationHelperProvider.get();
  }

  @Override
  public void inject(LoginActivity target) {
    injectLoginActivity(target);
  }

  @Override
  public void inject(PlaybackFragment target) {
    injectPlaybackFragment(target);
  }

  @Override
  public void inject(AuthenticationHelper instance) {
    // This component does not inject AuthenticationHelper members
  }

  @Override
  public ActivityComponent.Builder activityComponent() {
    // Returns a fresh builder on every call; builders are not shared.
    return new ActivityComponentBuilder();
  }

  @Override
  public FragmentComponent.Builder fragmentComponent() {
    // Returns a fresh builder on every call. It needs no inputs, so calling build() on it always
    // succeeds.
    return new FragmentComponentBuilder();
  }

  // Makes a new factory on every call, each holding its own DoubleCheck.lazy over the unscoped
  // provider. A lazy builds one LoginVM on its first get and returns that same one afterwards, but
  // two injections get two separate lazies and can therefore produce two view models.
  private ViewModelFactory<LoginVM> viewModelFactoryOfLoginVM() {
    return new ViewModelFactory<LoginVM>(DoubleCheck.lazy(loginVMProvider));
  }

  private ViewModelFactory<PlaybackVM> viewModelFactoryOfPlaybackVM() {
    return new ViewModelFactory<PlaybackVM>(DoubleCheck.lazy(playbackVMProvider));
  }

  // Both modules are required. The setters reject null at once through checkNotNull, and build()
  // rejects a module that was never set.
  public static final class Builder {
    private ContextModule contextModule;

    private NetworkModule networkModule;

    private Builder() {
    }

    /**
     * For example, if only contextModule was set, this throws IllegalStateException with the
     * NetworkModule canonical name followed by " must be set". ContextModule is checked first, so
     * if both are missing, the message names ContextModule.
     */
    public OTTPlayerSDKComponent build() {
      if(contextModule == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      if(networkModule == null) {
        throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerOTTPlayerSDKComponent(contextModule, networkModule);
    }

    public Builder contextModule(ContextModule contextModule) {
      // Calling this setter again replaces the earlier module; the last value is the one used.
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }

  // The asset ID is mandatory. A null argument fails at assetID(), and calling build() without
  // ever calling assetID() fails in checkBuilderRequirement with IllegalStateException.
  private final class ActivityComponentBuilder implements ActivityComponent.Builder {
    private String assetID;

    @Override
    public ActivityComponentBuilder assetID(String assetId) {
      this.assetID = Preconditions.checkNotNull(assetId);
      return this;
    }

    @Override
    public ActivityComponent build() {
      Preconditions.checkBuilderRequirement(assetID, String.class);
      return new ActivityComponentImpl(assetID);
    }
  }

  private final class ActivityComponentImpl implements ActivityComponent {
    private ActivityComponentImpl(String assetIdParam) {

    }
  }

  // Takes no inputs, so every build() returns a new FragmentComponentImpl. Being an inner class,
  // each one shares the parent's cached providers.
  private final class FragmentComponentBuilder implements FragmentComponent.Builder {
    @Override
    public FragmentComponent build() {
      return new FragmentComponentImpl();
    }
  }

  private final class FragmentComponentImpl implements FragmentComponent {
    @Override
    public void bind(PlaybackFragment playbackFragment) {
      injectPlaybackFragment(playbackFragment);
    }
  }
}

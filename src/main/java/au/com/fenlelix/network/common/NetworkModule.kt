/*
 * Wires the networking layer for dependency injection: HTTP clients, JSON parsing, authentication
 * helpers, service interfaces and the repositories that wrap them. App requests go through a
 * singleton Retrofit whose OkHttpClient carries AuthInterceptor and whose converter uses the
 * custom Moshi. AuthService calls go through a separate Retrofit with a plain Moshi and no
 * AuthInterceptor. Most providers are singletons, so every repository that asks for the
 * SharedPreferences file, the ServiceMetadataManager or the Moshi gets the same instance. The md5
 * extension at the end builds part of the user agent string stored in the Auth0 credentials.
 */
package au.com.fenlelix.network.common

import com.auth0.android.Auth0
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Build
import android.provider.Settings
import androidx.annotation.Keep
import app.scheduler.SchedulerHolder
import au.com.fenlelix.network.DeviceInfo
import au.com.fenlelix.network.FlavourConfigurationImpl
import au.com.fenlelix.network.NetworkSettings
import au.com.fenlelix.network.NetworkSettingsImpl
import au.com.fenlelix.network.R
import au.com.fenlelix.network.auth.Auth0Credentials
import au.com.fenlelix.network.auth.AuthProvider
import au.com.fenlelix.network.auth.AuthService
import au.com.fenlelix.network.auth.TokenServiceCredentialsManager
import au.com.fenlelix.network.auth.TokenServiceCredentialsManagerImpl
import au.com.fenlelix.network.auth.TokenServiceRepository
import au.com.fenlelix.network.environment.EnvironmentConfig
import au.com.fenlelix.network.model.CategoryType
import au.com.fenlelix.network.model.ClickThroughType
import au.com.fenlelix.network.model.ContentDisplayType
import au.com.fenlelix.network.model.KeyEventCode
import au.com.fenlelix.network.model.StatType
import au.com.fenlelix.network.model.VideoCategoryType
import au.com.fenlelix.network.model.moshiadapters.ClickThroughTypeMoshiAdapter
import au.com.fenlelix.network.model.moshiadapters.ContentDisplayTypeMoshiAdapter
import au.com.fenlelix.network.model.moshiadapters.DateTimeMoshiAdapter
import au.com.fenlelix.network.model.moshiadapters.KeyEventMoshiAdapter
import au.com.fenlelix.network.model.moshiadapters.MoshiFactoryToHandleJsonError
import au.com.fenlelix.network.model.moshiadapters.SportItemTypeMoshiAdapter
import au.com.fenlelix.network.model.moshiadapters.StatTypeMoshiAdapter
import au.com.fenlelix.network.model.moshiadapters.VideoCategoryTypeMoshiAdapter
import au.com.fenlelix.network.model.onboarding.SportItemType
import au.com.fenlelix.network.repository.ContentRepository
import au.com.fenlelix.network.repository.KeyMomentsRepository
import au.com.fenlelix.network.repository.MetadataRepository
import au.com.fenlelix.network.repository.PlayerConfigManager
import au.com.fenlelix.network.repository.PlayerConfigRepository
import au.com.fenlelix.network.repository.PlayerConfigService
import au.com.fenlelix.network.repository.ProfileRepository
import au.com.fenlelix.network.repository.RepositoryHelper
import au.com.fenlelix.network.repository.ResourcesRepository
import au.com.fenlelix.network.repository.SponsorshipItemsRepository
import au.com.fenlelix.network.repository.SportsRepository
import au.com.fenlelix.network.repository.UserPreferenceRepository
import au.com.fenlelix.network.scheduler.AppSchedulers
import au.com.fenlelix.network.scheduler.Schedulers
import au.com.fenlelix.network.services.ContentService
import au.com.fenlelix.network.services.KeyMomentsService
import au.com.fenlelix.network.services.MatchStatsService
import au.com.fenlelix.network.services.MetadataService
import au.com.fenlelix.network.services.OnBoardingSearchService
import au.com.fenlelix.network.services.PlayerSessionService
import au.com.fenlelix.network.services.ProfileService
import au.com.fenlelix.network.services.ResourcesService
import au.com.fenlelix.network.services.ServiceMetadataManager
import au.com.fenlelix.network.services.SponsorshipItemsService
import au.com.fenlelix.network.services.SportsService
import au.com.fenlelix.network.services.UserPreferencesService
import au.com.fenlelix.network.services.VideoService
import codec.DrmCapabilities
import com.auth0.android.authentication.AuthenticationAPIClient
import com.squareup.moshi.Moshi
import credentials.Auth0Storage
import credentials.Auth0StorageImpl
import com.auth0.android.authentication.storage.CredentialsManager as CredentialManager
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.joda.time.DateTime
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.inject.Named
import javax.inject.Singleton

/**
 * Dagger module that holds the Application and uses it for resources, strings and preferences.
 * Providers marked open can be overridden by a subclass of this module, and the others are final.
 */
@Module
open class NetworkModule(val application: Application) {

    @Keep
    companion object {
        /**
         * Path fragments handed to AuthInterceptor. Adding or removing an entry here changes the
         * list it checks requests against.
         */
        private val AUTH0_ACCESS_TOKEN_URLS = listOf(
            "private",
            "user/profile",
            "player-events",
            "cdnselectionserviceapi",
            "play"
        )
        /**
         * Shared base URL for both Retrofit instances, so auth calls and app calls go to the same
         * host.
         */
        private const val BASE_URL = "https://api.broadcaster.example"
        /**
         * Name of the one preferences file this module opens; every consumer of providePreferences
         * reads and writes it.
         */
        private const val PREFERENCES_NAME = "Network"
    }

    /**
     * T is inferred from the caller's declared return type, so provideContentService returning
     * ContentService creates a ContentService implementation. A provider without an explicit
     * return type would leave T with nothing to infer from and would not compile.
     */
    private inline fun <reified T : Any> createApi(retrofit: Retrofit): T = retrofit.create(T::class.java)

    /**
     * The interceptor gets the same platform identifier resource that providesAuth0Credentials
     * hashes into the user agent, so one resource feeds both values.
     */
    @Provides
    @Singleton
    open fun provideAuthInterceptor(authProvider: AuthProvider, auth0Credentials: Auth0Credentials) =
        AuthInterceptor(
            authProvider,
            AUTH0_ACCESS_TOKEN_URLS,
            application.resources.getString(R.string.request_header_platform_identifier),
            auth0Credentials.userAgent
        )

    /**
     * Unscoped, so each injection builds a new OkHttpClient and Retrofit. Its Moshi has none of
     * the custom adapters and its client has no AuthInterceptor, so AuthService requests skip
     * whatever that interceptor adds.
     */
    @Named("AuthModuleRetrofit")
    @Provides
    fun provideAuthModuleRetrofit(): Retrofit {
        val httpClientBuilder = OkHttpClient.Builder()
        // At level NONE the interceptor logs nothing, and raising the level would log this auth
        // client's traffic.
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }
        httpClientBuilder.addInterceptor(loggingInterceptor)
        // Parses leniently and uses the same IO scheduler as the main Retrofit. Calls that return
        // Rx types subscribe on that scheduler unless the caller chooses another.
        return Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(SchedulerHolder.io()))
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()).asLenient())
            .baseUrl(BASE_URL)
            .client(httpClientBuilder.build())
            .build()
    }

    /**
     * Unscoped, so every injection reads the device and DRM values again. The version, cast and
     * partner fields are fixed literals and are not read from the build.
     */
    @Provides
    fun provideDeviceInfo(context: Context): DeviceInfo {
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // Reports the API level, not the release name: an API 30 device gives "30".
        val osVersion = Build.VERSION.SDK_INT.toString()
        val applicationId = context.packageName
        val applicationName = context.getString(R.string.app_name)
        // Only two levels are reported, so any device not flagged as L1 is reported as "L3".
        val widevineSecurityLevel =
            if (DrmCapabilities.isL1SecurityLevel) "L1" else "L3"
        val hdcpCapability = DrmCapabilities.isHdcpSupported
        val hevcCapability = DrmCapabilities.isHevcSupported

        return DeviceInfo(
            deviceId = deviceId,
            deviceType = "phone",
            platform = "Mobile",
            playerPlatform = "exoPlayer",
            manufacturer = manufacturer,
            model = model,
            os = "Android",
            osVersion = osVersion,
            appId = applicationId,
            appName = applicationName,
            versionName = "0",
            versionCode = 0,
            castFrameworkVersion = "",
            partnerCode = "sample-league",
            drmLevel = widevineSecurityLevel,
            isHDCPSupported = hdcpCapability,
            isHEVCPlayable = hevcCapability,
            youboraCode = "samplebroadcaster",
            exoPlayerVersion = "2.14.2",
            type = "Mobile",
            playApiAppName = "sampleleague"
        )
    }

    /**
     * One Moshi for API parsing. The converter factory, the metadata manager, the player config
     * classes and MetadataRepository all receive this same instance.
     */
    @Provides
    @Singleton
    fun provideMoshi(): Moshi {
        // Each adapter is wrapped with nullSafe, so a JSON null becomes a Kotlin null without
        // reaching the adapter. Moshi tries adapters in the order they were added, so the
        // error-handling factory at the end only handles types that none of the adapters above it
        // claim.
        return Moshi.Builder()
            .add(DateTime::class.java, DateTimeMoshiAdapter().nullSafe())
            .add(VideoCategoryType::class.java, VideoCategoryTypeMoshiAdapter().nullSafe())
            .add(SportItemType::class.java, SportItemTypeMoshiAdapter().nullSafe())
            .add(StatType::class.java, StatTypeMoshiAdapter().nullSafe())
            .add(KeyEventCode::class.java, KeyEventMoshiAdapter().nullSafe())
            .add(CategoryType::class.java, CategoryType.CategoryTypeMoshiAdapter().nullSafe())
            .add(ClickThroughType::class.java, ClickThroughTypeMoshiAdapter().nullSafe())
            .add(ContentDisplayType::class.java, ContentDisplayTypeMoshiAdapter().nullSafe())
            .add(MoshiFactoryToHandleJsonError())
            .build()
    }

    /**
     * AuthInterceptor is added before the flavour configuration gets the builder. The flavour step
     * also receives the application and the network settings to adjust the client.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(authInterceptor: AuthInterceptor, networkSettings: NetworkSettings): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(authInterceptor)
        FlavourConfigurationImpl.INSTANCE.configureOkHttpBuilder(builder, application, networkSettings)

        return builder.build()
    }

    /**
     * Main Retrofit behind every service created with createApi(retrofit). The call adapter and
     * the converter come from their own singleton providers, so all services share the IO
     * scheduler and the custom Moshi.
     */
    @Provides
    @Singleton
    fun provideRetrofit(
        httpClient: OkHttpClient,
        rxJava2CallAdapterFactory: RxJava2CallAdapterFactory,
        moshiConverterFactory: MoshiConverterFactory
    ): Retrofit =
        Retrofit.Builder()
            .addCallAdapterFactory(rxJava2CallAdapterFactory)
            .addConverterFactory(moshiConverterFactory)
            .baseUrl(BASE_URL)
            .client(httpClient)
            .build()

    /**
     * Every Auth0 value except the user agent and the grant type comes from string resources, so
     * changing the Auth0 setup means editing resources, not this method.
     */
    @Provides
    @Singleton
    fun providesAuth0Credentials(environmentConfig: EnvironmentConfig): Auth0Credentials {
        val clientId = application.getString(R.string.release_com_auth0_client_id)
        val domain = application.getString(R.string.release_com_auth0_domain)
        val audience = application.getString(R.string.release_com_auth0_audience)
        val scheme = application.getString(R.string.com_auth0_scheme)
        val realm = application.getString(R.string.release_com_auth0_realm)
        val scope = application.getString(R.string.com_auth0_scope)
        val platform = application.getString(R.string.release_com_auth0_platform)
        val tokenServiceUrl = application.getString(R.string.release_com_auth0_token_service_url)
        // The user agent is "platform/1.0/" followed by the 32-character lowercase hex MD5 of
        // "agent/" plus the platform identifier. If MD5 is unavailable, the hash part is empty and
        // the string ends in a slash.
        val userAgent = String.format(
            "platform/%s/%s",
            "1.0",
            "agent/${application.getString(R.string.request_header_platform_identifier)}".md5()
        )
        val grantType = "http://auth0.com/oauth/grant-type/password-realm"

        return Auth0Credentials(
            clientId = clientId,
            domain = domain,
            audience = audience,
            scheme = scheme,
            realm = realm,
            scope = scope,
            platform = platform,
            grantType = grantType,
            tokenServiceUrl = tokenServiceUrl,
            userAgent = userAgent
        )
    }

    @Provides
    @Singleton
    fun providesAppSchedulers(): Schedulers = AppSchedulers()

    /**
     * Unscoped, so each injection creates a new Auth0, and the provider below creates a new
     * AuthenticationAPIClient. The singleton CredentialManager and AuthProvider each keep the
     * instance they were built with.
     */
    @Provides
    fun providesAuth0(auth0Credentials: Auth0Credentials) =
        Auth0(auth0Credentials.clientId, auth0Credentials.domain)

    @Provides
    fun providesAuthenticationAPIClient(auth0: Auth0) =
        AuthenticationAPIClient(auth0)

    /**
     * Exposes the application's Resources for injection as a singleton.
     */
    @Provides
    @Singleton
    fun providesResources(): Resources =
        application.resources

    /**
     * One storage instance, shared by the Auth0 credentials manager and
     * TokenServiceCredentialsManagerImpl.
     */
    @Provides
    @Singleton
    fun provideAuth0Storage(context: Context): Auth0Storage = Auth0StorageImpl(
        context
    )

    /**
     * Combines the Auth0 credential manager, the Auth0 API client, the token service manager and
     * the credentials. Every input except the API client is a singleton.
     */
    @Provides
    @Singleton
    fun provideAuthProvider(
        credentialsManager: CredentialManager,
        apiClient: AuthenticationAPIClient,
        tokenServiceCredentialsManager: TokenServiceCredentialsManager,
        auth0Credentials: Auth0Credentials
    ) =
        AuthProvider(credentialsManager, apiClient, tokenServiceCredentialsManager, auth0Credentials)

    /**
     * Uses the named auth Retrofit instead of the main one. It is not scoped, so each injection
     * creates a new service over a new Retrofit.
     */
    @Provides
    fun provideAuthService(@Named("AuthModuleRetrofit") retrofit: Retrofit): AuthService {
        return createApi(retrofit)
    }

    /**
     * Gets the same singleton UserPreferenceRepository and ServiceMetadataManager that the other
     * repositories in this module receive.
     */
    @Provides
    @Singleton
    fun provideContentRepository(
        contentService: ContentService,
        matchStatsService: MatchStatsService,
        userPreferenceRepository: UserPreferenceRepository,
        metadataManager: ServiceMetadataManager,
        networkSettings: NetworkSettings
    ) =
        ContentRepository(
            service = contentService,
            statsService = matchStatsService,
            userPreferenceRepository = userPreferenceRepository,
            metadataManager = metadataManager,
            networkSettings = networkSettings
        )

    @Provides
    @Singleton
    fun provideContentService(retrofit: Retrofit): ContentService {
        return createApi(retrofit)
    }

    /**
     * The Auth0 library's credentials manager, renamed CredentialManager on import. It reads and
     * writes credentials through the Auth0Storage provided above.
     */
    @Provides
    @Singleton
    open fun provideCredentialManager(
        authenticationAPIClient: AuthenticationAPIClient,
        storage: Auth0Storage
    ): CredentialManager {

        return CredentialManager(
            authenticationAPIClient,
            storage
        )
    }

    /**
     * EnvironmentConfig and NetworkSettingsImpl both wrap the single preferences file from
     * providePreferences, so their keys share one namespace.
     */
    @Provides
    @Singleton
    fun provideEnvironmentConfig(pref: SharedPreferences): EnvironmentConfig {
        return EnvironmentConfig(pref)
    }

    @Provides
    @Singleton
    fun provideKeyMomentsRepository(
        service: KeyMomentsService,
        metadataManager: ServiceMetadataManager
    ): KeyMomentsRepository {
        return KeyMomentsRepository(service, metadataManager)
    }

    @Provides
    @Singleton
    fun provideKeyMomentsService(retrofit: Retrofit): KeyMomentsService {
        return createApi(retrofit)
    }

    @Provides
    @Singleton
    fun provideMatchStatsService(retrofit: Retrofit): MatchStatsService {
        return createApi(retrofit)
    }

    /**
     * Built from the Application, the environment config and the shared Moshi. Most repositories
     * below take this one singleton.
     */
    @Provides
    @Singleton
    fun provideMetadataManager(
        environmentConfig: EnvironmentConfig,
        moshi: Moshi
    ): ServiceMetadataManager {
        return ServiceMetadataManager(application, environmentConfig, moshi)
    }

    @Provides
    @Singleton
    fun provideMetadataRepository(
        service: MetadataService,
        metadataManager: ServiceMetadataManager,
        pref: SharedPreferences,
        moshi: Moshi
    ): MetadataRepository {
        return MetadataRepository(service, metadataManager, pref, moshi)
    }

    @Provides
    @Singleton
    fun provideMetadataService(retrofit: Retrofit): MetadataService {
        return createApi(retrofit)
    }

    @Provides
    @Singleton
    fun provideMoshiConverterFactory(moshi: Moshi): MoshiConverterFactory {
        // Lenient mode lets the main Retrofit accept JSON that strict parsing would reject.
        return MoshiConverterFactory.create(moshi).asLenient()
    }

    @Provides
    @Singleton
    open fun provideNetworkSettings(preferences: SharedPreferences): NetworkSettings =
        NetworkSettingsImpl(preferences)

    @Provides
    @Singleton
    fun provideOnBoardingSearchService(retrofit: Retrofit): OnBoardingSearchService {
        return createApi(retrofit)
    }

    @Provides
    @Singleton
    fun providePlayerConfigRepository(
        manager: PlayerConfigManager,
        service: PlayerConfigService,
        moshi: Moshi,
        environmentConfig: EnvironmentConfig
    ): PlayerConfigRepository {
        return PlayerConfigRepository(manager, service, moshi, environmentConfig)
    }

    @Provides
    @Singleton
    fun providePlayerConfigService(retrofit: Retrofit): PlayerConfigService {
        return createApi(retrofit)
    }

    @Provides
    @Singleton
    fun providePlayerManager(moshi: Moshi): PlayerConfigManager {
        return PlayerConfigManager(application, moshi)
    }

    @Provides
    @Singleton
    fun providePlayerSessionService(retrofit: Retrofit): PlayerSessionService {
        return createApi(retrofit)
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app. EnvironmentConfig,
     * NetworkSettingsImpl, MetadataRepository and UserPreferenceRepository all receive this same
     * instance.
     */
    @Provides
    @Singleton
    fun providePreferences(): SharedPreferences {
        return application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    @Provides
    @Singleton
    fun provideProfileRepository(
        service: ProfileService,
        metadataManager: ServiceMetadataManager
    ): ProfileRepository {
        return ProfileRepository(service, metadataManager)
    }

    @Provides
    @Singleton
    fun provideProfileService(retrofit: Retrofit): ProfileService {
        return createApi(retrofit)
    }

    /**
     * The helper gets the Application and the network settings; SportsRepository and
     * UserPreferenceRepository both share this singleton.
     */
    @Provides
    @Singleton
    fun provideRepositoryHelper(networkSettings: NetworkSettings): RepositoryHelper {
        return RepositoryHelper(application, networkSettings)
    }

    @Provides
    @Singleton
    fun provideResourcesRepository(
        service: ResourcesService,
        metadataManager: ServiceMetadataManager
    ): ResourcesRepository {
        return ResourcesRepository(service, metadataManager)
    }

    @Provides
    @Singleton
    fun provideResourcesService(retrofit: Retrofit): ResourcesService {
        return createApi(retrofit)
    }

    /**
     * Rx call adapter for the main Retrofit. Rx responses subscribe on the IO scheduler by
     * default, so callers don't have to add subscribeOn for the network call.
     */
    @Provides
    @Singleton
    fun provideRxJava2CallAdapterFactory(): RxJava2CallAdapterFactory {
        return RxJava2CallAdapterFactory.createWithScheduler(SchedulerHolder.io())
    }

    @Provides
    @Singleton
    fun provideSponsorshipItemsRepository(
        service: SponsorshipItemsService,
        metadataManager: ServiceMetadataManager
    ): SponsorshipItemsRepository {
        return SponsorshipItemsRepository(service, metadataManager)
    }

    @Provides
    @Singleton
    fun provideSponsorshipItemsService(retrofit: Retrofit): SponsorshipItemsService {
        return createApi(retrofit)
    }

    @Provides
    @Singleton
    fun provideSportsRepository(
        repositoryHelper: RepositoryHelper,
        service: SportsService,
        searchService: OnBoardingSearchService,
        metadataManager: ServiceMetadataManager
    ): SportsRepository {
        return SportsRepository(repositoryHelper, service, searchService, metadataManager)
    }

    @Provides
    @Singleton
    fun provideSportsService(retrofit: Retrofit): SportsService {
        return createApi(retrofit)
    }

    /**
     * Pairs the token service repository with the same Auth0Storage that the Auth0 credentials
     * manager uses.
     */
    @Provides
    @Singleton
    fun provideTokenServiceCredentialsManager(
        tokenServiceRepository: TokenServiceRepository,
        storage: Auth0Storage
    ): TokenServiceCredentialsManager {
        return TokenServiceCredentialsManagerImpl(tokenServiceRepository, storage)
    }

    /**
     * Receives the same AuthInterceptor singleton that the main OkHttpClient uses. The constructor
     * arguments are positional and in a different order from this method's parameters, so
     * reordering either side must keep each value in its constructor slot.
     */
    @Provides
    @Singleton
    fun provideUserPreferencesRepository(
        repositoryHelper: RepositoryHelper,
        preferences: SharedPreferences,
        profileService: ProfileService,
        userPreferencesService: UserPreferencesService,
        credentialsManager: CredentialManager,
        authInterceptor: AuthInterceptor,
        metadataManager: ServiceMetadataManager
    ): UserPreferenceRepository {
        return UserPreferenceRepository(
            repositoryHelper,
            credentialsManager,
            profileService,
            preferences,
            userPreferencesService,
            authInterceptor,
            metadataManager
        )
    }

    @Provides
    @Singleton
    fun provideUserPreferencesService(retrofit: Retrofit): UserPreferencesService {
        return createApi(retrofit)
    }

    @Provides
    @Singleton
    fun provideVideoService(retrofit: Retrofit): VideoService {
        return createApi(retrofit)
    }
}

/**
 * Hashes the string's bytes (UTF-8, Kotlin's default) with MD5 and returns lowercase hex, two
 * characters per byte. A 16-byte digest therefore gives 32 characters.
 */
fun String.md5(): String {
  // If the MD5 algorithm is unavailable, the result is an empty string instead of a thrown
  // exception, so callers get a shorter value and no crash.
  return try {
    val messageDigest = MessageDigest.getInstance("MD5")
    val digestDigest = messageDigest.digest(toByteArray())
    buildString {
      digestDigest.indices.forEach {
        // Masking with 0xFF turns a signed byte such as -1 into 255, which is "ff". A one-digit
        // result such as "a" for 10 is padded to "0a", so every byte keeps two characters.
        append(Integer.toHexString(0xFF and digestDigest[it].toInt()).let { current -> if (current.length == 1) "0$current" else current })
      }
    }
  } catch (e: NoSuchAlgorithmException) {
    ""
  }
}

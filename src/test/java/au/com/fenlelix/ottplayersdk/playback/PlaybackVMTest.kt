/*
 * Exercises the playback view model over the network module's wiring. A client interceptor
 * redirects every request to a MockWebServer, whose dispatcher answers play API calls from a queue
 * of canned responses and answers every other path with 404. Each test calls playAsset, runs the
 * main looper until errorData is set, and then inspects the recorded requests, the player state
 * and the error. Because the stream manifest also gets 404, the player ends in an error, which
 * gives each test a fixed point at which to stop waiting.
 */
package au.com.fenlelix.ottplayersdk.playback

import android.app.Application
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import au.com.fenlelix.exoplayer.PlayerState
import au.com.fenlelix.network.auth.TokenServiceCredentials
import au.com.fenlelix.network.auth.TokenServiceRepository
import au.com.fenlelix.network.common.NetworkModule
import au.com.fenlelix.network.repository.VideoPlaybackRepository
import au.com.fenlelix.ottplayersdk.authentication.AuthenticationHelper
import au.com.fenlelix.ottplayersdk.youbora.YouboraManager
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import errors.NonRetryableException
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The SDK's playback view model, wired as the SDK component wires it, against a local play API
 * and stream server (every request of the client goes to that server).
 */
@RunWith(AndroidJUnit4::class)
class PlaybackVMTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = MockWebServer()
    /**
     * Each play call removes the first entry, so a test adds one answer per play call it expects.
     */
    private val playAnswers = mutableListOf<MockResponse>()

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun playbackVM(): PlaybackVM {
        // Set before any request can be made. The manifest and every other path outside the play
        // API answer 404.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path!!.startsWith("/api/v3/play")) playAnswers.removeAt(0) else MockResponse().setResponseCode(404)
        }
        val module = NetworkModule(app)
        val preferences = module.providePreferences()
        val environment = module.provideEnvironmentConfig(preferences)
        val credentials = module.providesAuth0Credentials(environment)
        val apiClient = module.providesAuthenticationAPIClient(module.providesAuth0(credentials))
        val storage = module.provideAuth0Storage(app)
        val credentialsManager = module.provideCredentialManager(apiClient, storage)
        val tokenManager = module.provideTokenServiceCredentialsManager(
            TokenServiceRepository(module.provideAuthService(module.provideAuthModuleRetrofit()), credentials), storage)
        val authProvider = module.provideAuthProvider(credentialsManager, apiClient, tokenManager, credentials)
        // Stores a bearer token so the auth interceptor has credentials without a sign-in. Its
        // expiry is in epoch milliseconds: now plus 3,600,000 ms, one hour.
        authProvider.saveTokenServiceCredentials(TokenServiceCredentials("token-1", "video", "Bearer", System.currentTimeMillis() + 3_600_000))
        val interceptor = module.provideAuthInterceptor(authProvider, credentials)
        // The auth interceptor runs first. The second interceptor then keeps only the encoded path
        // and sends it to the local server, so a play call addressed to any host lands there; the
        // query string is not carried over.
        val client = OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().url(server.url(chain.request().url.encodedPath)).build())
        }.build()
        val moshi = module.provideMoshi()
        val retrofit = module.provideRetrofit(client, module.provideRxJava2CallAdapterFactory(), module.provideMoshiConverterFactory(moshi))
        val metadata = module.provideMetadataManager(environment, moshi)
        val userPreferences = module.provideUserPreferencesRepository(module.provideRepositoryHelper(module.provideNetworkSettings(preferences)),
            preferences, module.provideProfileService(retrofit), module.provideUserPreferencesService(retrofit), credentialsManager, interceptor, metadata)
        // A device has an id; Robolectric's settings start without one.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        val deviceInfo = module.provideDeviceInfo(app)
        val repository = VideoPlaybackRepository(userPreferences, metadata, deviceInfo, module.provideVideoService(retrofit), authProvider,
            module.providesAppSchedulers())
        // The view model shares the auth provider and credentials manager with the repository, so
        // the token stored above is the one in use.
        return PlaybackVM_Factory.newInstance(app, repository, YouboraManager(userPreferences, deviceInfo), authProvider,
            AuthenticationHelper(credentialsManager, authProvider))
    }

    /**
     * A minimal play answer: a session id, the given streams array, an empty youbora object and a
     * player event request.
     */
    private fun playAnswer(streams: String) = MockResponse().setBody("""{"sessionId": "s-1", "streams": $streams,
        "youbora": {}, "playerEventRequest": {"eventName": "play", "versions": ["1"]}}""")

    /**
     * Polls up to 300 times. Each round advances the paused main looper's clock by 100 ms, which
     * runs delayed tasks as well as pending ones, and then sleeps 10 ms to let background threads
     * progress. That allows about 30 s of simulated time. On timeout it returns silently, leaving
     * the assertions to fail.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun anAssetIsAskedForAndItsStreamPlayedUntilThePlayerReportsOnIt() {
        // The manifest URL points back at the local server, where the dispatcher answers 404, so
        // the player's load is expected to fail as a source error.
        playAnswers.add(playAnswer("""[{"id": "1", "mediaFormat": "hls-ts", "provider": "AKAMAI",
            "manifest": "${server.url("/live/asset-7/master.m3u8")}"}]"""))
        val viewModel = playbackVM()

        viewModel.playAsset("asset-7")
        // The wait targets an error rather than playback, because the manifest request is refused.
        waitFor { viewModel.errorData.value != null }

        // The play call arrives first, with a JSON body naming the asset. The player's manifest
        // fetch follows, at exactly the path given in the streams list.
        val play = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/api/v3/play", play.path)
        assertTrue(play.body.readUtf8().contains("\"assetId\":\"asset-7\""))
        assertEquals("/live/asset-7/master.m3u8", server.takeRequest(5, TimeUnit.SECONDS)!!.path)
        // After the failure the player is idle, and its play-when-ready flag is still set, as the
        // last assertion also checks.
        assertEquals(PlayerState(true, Player.STATE_IDLE), viewModel.playerStateData.value)
        assertEquals(ExoPlaybackException.TYPE_SOURCE, (viewModel.errorData.value as ExoPlaybackException).type)
        assertTrue(viewModel.player.playWhenReady)
    }

    @Test
    fun anAssetWithoutAStreamCannotBeRetriedAndAFailedRequestCan() {
        // Answers are used one per playAsset call: an empty streams list first, then a server
        // error.
        playAnswers.add(playAnswer("[]"))
        playAnswers.add(MockResponse().setResponseCode(500))
        val viewModel = playbackVM()

        viewModel.playAsset("asset-8")
        waitFor { viewModel.errorData.value != null }
        val refused = viewModel.errorData.value
        // Cleared before the second attempt, so the next wait stops on the new error and not on
        // the first one.
        viewModel.errorData.value = null
        viewModel.playAsset("asset-8")
        waitFor { viewModel.errorData.value != null }

        // An asset with no stream gives a NonRetryableException, while the 500 gives an ordinary
        // error. Exactly two requests arrive, the two play calls, with no repeat of either and no
        // manifest fetch.
        assertTrue(refused is NonRetryableException)
        assertTrue(viewModel.errorData.value !is NonRetryableException)
        assertEquals(2, server.requestCount)
    }

}

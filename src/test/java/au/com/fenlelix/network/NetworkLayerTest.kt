/*
 * Wires the NetworkModule graph under Robolectric and runs it against a MockWebServer. It covers
 * the auth interceptor's headers and error mapping, sign-in followed by the token service
 * exchange, the token service credential cache, the video service's parsing, and
 * ServiceMetadataManager's URLs. wire builds the credentials, AuthProvider,
 * TokenServiceCredentialsManager and OkHttpClient, and can point the token service URL and the
 * Auth0 domain at the local server. Every test but the metadata one calls wire before saving
 * tokens or queueing responses. Responses come back in queue order, so each test's requests must
 * go out in the order its responses are queued.
 */
package au.com.fenlelix.network

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import au.com.fenlelix.network.auth.AuthProvider
import au.com.fenlelix.network.auth.Auth0Credentials
import au.com.fenlelix.network.auth.TokenServiceCredentials
import au.com.fenlelix.network.auth.TokenServiceCredentialsManager
import au.com.fenlelix.network.auth.TokenServiceException
import au.com.fenlelix.network.auth.TokenServiceRepository
import au.com.fenlelix.network.auth.getServiceTokenCredentials
import au.com.fenlelix.network.common.AuthInterceptor
import au.com.fenlelix.network.common.AuthInterceptorException
import au.com.fenlelix.network.common.NetworkModule
import au.com.fenlelix.network.common.PlayerEventException
import au.com.fenlelix.network.common.ProfileAPIException
import au.com.fenlelix.network.common.md5
import au.com.fenlelix.network.model.Application as PlayApplication
import au.com.fenlelix.network.model.Capabilities
import au.com.fenlelix.network.model.Device
import au.com.fenlelix.network.model.OS
import au.com.fenlelix.network.model.PlayRequest
import au.com.fenlelix.network.model.PlayRequestPlayer
import au.com.fenlelix.network.services.ServiceMetadataManager
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.util.Base64
import java.util.concurrent.TimeUnit

/**
 * The network layer wired the way NetworkModule wires it, against a local server.
 */
@RunWith(AndroidJUnit4::class)
class NetworkLayerTest {
    private val application = ApplicationProvider.getApplicationContext<Application>()
    private val module = NetworkModule(application)
    private val preferences = module.providePreferences()
    private val environmentConfig = module.provideEnvironmentConfig(preferences)
    /**
     * A new server for each test instance, shut down in tearDown.
     */
    private val server = MockWebServer()

    /**
     * These are set by wire, so reading one before wire runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var credentials: Auth0Credentials
    private lateinit var authProvider: AuthProvider
    private lateinit var tokenServiceCredentialsManager: TokenServiceCredentialsManager
    private lateinit var client: OkHttpClient

    private fun wire(tokenServiceUrl: String? = null, auth0Domain: String? = null) {
        val moduleCredentials = module.providesAuth0Credentials(environmentConfig)
        // A null argument keeps the module's own value. credentials is a data class copy, so the
        // module's object is left as it is.
        credentials = moduleCredentials.copy(tokenServiceUrl = tokenServiceUrl ?: moduleCredentials.tokenServiceUrl,
            domain = auth0Domain ?: moduleCredentials.domain)
        val apiClient = module.providesAuthenticationAPIClient(module.providesAuth0(credentials))
        val storage = module.provideAuth0Storage(application)
        val authService = module.provideAuthService(module.provideAuthModuleRetrofit())
        tokenServiceCredentialsManager = module.provideTokenServiceCredentialsManager(TokenServiceRepository(authService, credentials), storage)
        authProvider = module.provideAuthProvider(module.provideCredentialManager(apiClient, storage), apiClient, tokenServiceCredentialsManager, credentials)
        // The client's interceptor is built on this authProvider, so tokens saved through
        // authProvider sign this client's requests.
        client = module.provideOkHttpClient(module.provideAuthInterceptor(authProvider, credentials), module.provideNetworkSettings(preferences))
    }

    /**
     * Builds an unsigned JWT: a base64url header of {"alg":"none"} and a payload of
     * {"exp":expirySeconds}, both without padding, plus a literal sig segment. The manager turns
     * exp into milliseconds, as the expected expiry * 1000 below shows.
     */
    private fun jwt(expirySeconds: Long): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        return encoder.encodeToString("""{"alg":"none"}""".toByteArray()) + "." +
            encoder.encodeToString("""{"exp":$expirySeconds}""".toByteArray()) + ".sig"
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun playStreamsAreRequestedWithTheSignedInTokenAndParsedIntoTheModels() {
        wire()
        val moshi = module.provideMoshi()
        val retrofit = module.provideRetrofit(client, module.provideRxJava2CallAdapterFactory(), module.provideMoshiConverterFactory(moshi))
        val videoService = module.provideVideoService(retrofit)
        // The expiry is an hour ahead, so the saved token is used as it stands.
        authProvider.saveTokenServiceCredentials(TokenServiceCredentials("token-1", "openid", "Bearer", System.currentTimeMillis() + 3_600_000))
        server.enqueue(MockResponse().setBody("""
            {"sessionId": "s-9", "configurations": {"scrubBarType": "live"},
             "streams": [{"id": "1", "mediaFormat": "hls-fmp4", "provider": "AKAMAI", "manifest": "https://cdn.example/master.m3u8",
                          "drm": true, "licenseAcquisitionUrl": {"com.widevine.alpha": "https://licence.example/wv"}, "bitrate": 3000}],
             "youbora": {"content.title": "Final"},
             "playerEventRequest": {"eventName": "play", "versions": ["1"]}}
        """))
        val request = PlayRequest("asset-7", Device("device-1", "phone", "maker", "model"), PlayApplication("app", "1.0", "app.id"),
            OS("Android", "Android 35"), PlayRequestPlayer("exoPlayer", "2.14.2"), Capabilities(listOf("avc"), listOf("widevine")))

        // blockingGet waits on the single result; the service URL is passed in whole, pointing at
        // the local server.
        val result = videoService.getPlayStreams(server.url("/api/v3/play").toString(), "sub-1", request).blockingGet()

        val stream = result.streams!!.single()
        assertEquals("s-9", result.sessionId)
        assertEquals("live", result.configurations!!.scrubBarType)
        assertEquals("https://cdn.example/master.m3u8", stream.manifest)
        // The Widevine entry of licenseAcquisitionUrl is read back as drmUrl.
        assertEquals("https://licence.example/wv", stream.licenseAcquisitionUrl!!.drmUrl)
        assertEquals(3000, stream.bitrate)
        assertEquals("Final", result.youbora!!["content.title"])
        assertEquals(listOf("1"), result.playerEventRequest.versions)
        val sent = server.takeRequest()
        assertEquals("Bearer token-1", sent.getHeader("Authorization"))
        assertEquals("sub-1", sent.getHeader("X-Vimond-Subprofile"))
        // x-platform-product carries the MD5 of the platform identifier string resource.
        assertEquals(application.getString(R.string.request_header_platform_identifier).md5(), sent.getHeader("x-platform-product"))
        assertEquals(credentials.userAgent, sent.getHeader("user-agent"))
        val body = sent.body.readUtf8()
        // The body is passed as the failure message, so a mismatch shows what was sent.
        assertTrue(body, body.contains("\"assetId\":\"asset-7\"") && body.contains("\"drm\":[\"widevine\"]"))
    }

    @Test
    fun signingInKeepsTheAuth0CredentialsAndTheTokenServiceCredentials() {
        // The token service sits at /token-service and the Auth0 domain at the server root, so
        // both the login and the exchange reach this server, in that order.
        wire(server.url("/token-service").toString(), server.url("/").toString())
        val serviceToken = jwt(System.currentTimeMillis() / 1000 + 3600)
        // The first response answers the login and the second the token exchange; its access token
        // is the JWT that expires an hour ahead.
        server.enqueue(MockResponse().setBody("""{"access_token": "auth0-access", "refresh_token": "r1", "token_type": "Bearer",
            "expires_in": 86400, "scope": "openid offline_access"}"""))
        server.enqueue(MockResponse().setBody("""{"access_token": "$serviceToken", "scope": "video", "token_type": "Bearer"}"""))
        var signedIn: TokenServiceCredentials? = null

        // The error callback throws, so a failed sign-in fails the test; the success callback
        // keeps the token credentials.
        authProvider.loginWithCredentials("fan@example.com", "secret", { throw AssertionError(it) }, { signedIn = it })
        // takeRequest with a timeout gives null when it runs out, so !! fails the test if a
        // request never arrives.
        val login = server.takeRequest(5, TimeUnit.SECONDS)!!
        val tokenRequest = server.takeRequest(5, TimeUnit.SECONDS)!!
        // Success is delivered through the main looper, so it is idled up to 100 times with 20 ms
        // sleeps, about 2 s in all.
        for (attempt in 1..100) {
            if (signedIn != null) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // The service token, not the Auth0 access token, becomes the current access token.
        assertEquals(serviceToken, signedIn!!.accessToken)
        assertEquals(serviceToken, authProvider.currentAccessToken)
        assertTrue(authProvider.isUserLoggedIn)
        assertEquals("/oauth/token", login.path)
        assertEquals(credentials.userAgent, login.getHeader("user-agent"))
        val loginBody = login.body.readUtf8()
        assertTrue(loginBody, loginBody.contains("fan@example.com") && loginBody.contains(credentials.realm) &&
            loginBody.contains(credentials.audience) && loginBody.contains("password-realm"))
        // The exchange is signed with the access token from the login response.
        assertEquals("Bearer auth0-access", tokenRequest.getHeader("Authorization"))
    }

    @Test
    fun profileAndPlayerEventFailuresAreThrownAsTheirExceptions() {
        wire()
        // Three responses for the three calls, in order: a 403 with a status and a message, a 409
        // with one error entry, and a 500 with an empty object.
        server.enqueue(MockResponse().setResponseCode(403).setBody("""{"status": 4031, "message": "Profile limit"}"""))
        server.enqueue(MockResponse().setResponseCode(409).setBody("""{"errors": [{"title": "Kicked", "detail": "Too many streams", "code": "E42"}]}"""))
        server.enqueue(MockResponse().setResponseCode(500).setBody("{}"))

        try {
            client.newCall(Request.Builder().url(server.url("/user/profile")).build()).execute()
            fail("a profile error is thrown")
        } catch (e: ProfileAPIException) {
            // code comes from the body's status 4031, not from the HTTP 403.
            assertEquals(4031, e.code)
            assertEquals("Profile limit", e.message)
        }
        try {
            client.newCall(Request.Builder().url(server.url("/player-events")).build()).execute()
            fail("a player event error is thrown")
        } catch (e: PlayerEventException) {
            // PlayerEventException is compared by value, built from the entry's title, detail and
            // code.
            assertEquals(PlayerEventException("Kicked", "Too many streams", "E42"), e)
        }
        try {
            client.newCall(Request.Builder().url(server.url("/player-events")).build()).execute()
            fail("a player event error without entries is thrown")
        } catch (e: PlayerEventException) {
            // With no error entries, the HTTP code as a string and the status reason Server Error
            // that MockWebServer sends for a 500 are used.
            assertEquals("500", e.code)
            assertEquals("Server Error", e.detail)
        }
    }

    @Test
    fun otherFailuresOfSignedInUrlsReachTheHandlerAndPublicUrlsGoUnsigned() {
        wire()
        authProvider.saveTokenServiceCredentials(TokenServiceCredentials("token-2", "openid", "Bearer", System.currentTimeMillis() + 3_600_000))
        val interceptor = client.interceptors.single() as AuthInterceptor
        val handled = mutableListOf<Throwable>()
        // The handler on the client's only interceptor is replaced so that whatever it reports is
        // collected.
        interceptor.authExceptionHandler = { handled.add(it) }
        server.enqueue(MockResponse().setResponseCode(401).setBody("expired"))
        server.enqueue(MockResponse().setResponseCode(500).setBody("down"))

        val signed = client.newCall(Request.Builder().url(server.url("/private/preferences")).build()).execute()
        // The public request sets its own user-agent, yet only the credentials' one arrives, so
        // the interceptor sets the header for public URLs too.
        val public = client.newCall(Request.Builder().url(server.url("/resources/config.json")).header("user-agent", "other").build()).execute()

        // The 401 still reaches the caller with its body, while the handler receives the URL, code
        // and body.
        assertEquals(401, signed.code)
        assertEquals("expired", signed.body!!.string())
        // The 500 on the public URL is not reported, so handled holds exactly one error.
        assertEquals(500, public.code)
        val error = handled.single() as AuthInterceptorException
        assertEquals(server.url("/private/preferences").toString(), error.url)
        assertEquals(401, error.code)
        assertEquals("expired", error.body)
        assertEquals("Bearer token-2", server.takeRequest().getHeader("Authorization"))
        val publicRequest = server.takeRequest()
        // No Authorization header goes out on the public URL, though the user-agent is still set.
        assertNull(publicRequest.getHeader("Authorization"))
        assertEquals(listOf(credentials.userAgent), publicRequest.headers.values("user-agent"))
    }

    @Test
    fun registeredPlayerEventUrlsAreSignedUntilClearedAndTheirErrorsReachTheCaller() {
        wire()
        authProvider.saveTokenServiceCredentials(TokenServiceCredentials("token-3", "openid", "Bearer", System.currentTimeMillis() + 3_600_000))
        val eventsUrl = server.url("/sessions/abc/events").toString()
        // Registered on AuthInterceptor itself, not on this client's instance, until
        // clearPlayerEventUrls removes every registered URL.
        AuthInterceptor.addPlayerEventUrl(eventsUrl)
        server.enqueue(MockResponse().setResponseCode(403).setBody("kicked"))
        server.enqueue(MockResponse().setBody("{}"))

        // The 403 is handed back to the caller as a response, not thrown.
        val kicked = client.newCall(Request.Builder().url(eventsUrl).build()).execute()
        AuthInterceptor.clearPlayerEventUrls()
        client.newCall(Request.Builder().url(eventsUrl).build()).execute()

        assertEquals(403, kicked.code)
        assertEquals("kicked", kicked.body!!.string())
        assertEquals("Bearer token-3", server.takeRequest().getHeader("Authorization"))
        // Once cleared, the same URL goes out without a token.
        assertNull(server.takeRequest().getHeader("Authorization"))
    }

    @Test
    fun tokenServiceCredentialsAreRenewedOnceThenServedFromStorageAndAFailureIsReported() {
        // The token service URL points at the server's /oauth/token.
        wire(server.url("/oauth/token").toString())
        val expiry = System.currentTimeMillis() / 1000 + 3600
        val jwt = jwt(expiry)
        server.enqueue(MockResponse().setBody("""{"access_token": "$jwt", "scope": "video", "token_type": "Bearer"}"""))

        // Two calls and one request: the first renews, and the second is served from storage.
        val renewed = tokenServiceCredentialsManager.getServiceTokenCredentials("auth0-token", "video").blockingGet()
        val stored = tokenServiceCredentialsManager.getServiceTokenCredentials("auth0-token", "video").blockingGet()

        // exp in seconds becomes the expiry in milliseconds, and scope and type come from the
        // response.
        assertEquals(TokenServiceCredentials(jwt, "video", "Bearer", expiry * 1000), renewed)
        assertEquals(renewed, stored)
        val sent = server.takeRequest()
        assertEquals(1, server.requestCount)
        assertEquals("Bearer auth0-token", sent.getHeader("Authorization"))
        // The body is the client id and then the scope, as compact JSON.
        assertEquals("""{"client_id":"${credentials.clientId}","scope":"video"}""", sent.body.readUtf8())

        // Clearing storage makes the next call go to the server again.
        tokenServiceCredentialsManager.clearServiceTokenCredentials()
        server.enqueue(MockResponse().setResponseCode(500))
        try {
            tokenServiceCredentialsManager.getServiceTokenCredentials("auth0-token", "video").blockingGet()
            fail("a failed renewal is reported")
        } catch (e: TokenServiceException) {
            // The HTTP 500 is wrapped, with Retrofit's HttpException as the cause of
            // TokenServiceException.
            assertEquals(500, (e.cause as retrofit2.HttpException).code())
        }
        server.enqueue(MockResponse().setBody("""{"access_token": "opaque", "scope": "video", "token_type": "Bearer"}"""))
        try {
            // An access token that is not a JWT fails decoding; the timeout stops the test from
            // hanging if no result comes.
            tokenServiceCredentialsManager.getServiceTokenCredentials("auth0-token", "video").timeout(5, TimeUnit.SECONDS).blockingGet()
            fail("a token that can't be read is reported")
        } catch (e: TokenServiceException) {
            assertTrue(e.cause is com.auth0.android.jwt.DecodeException)
        }
    }

    @Test
    fun serviceUrlsAreBuiltFromTheBundledMetadata() {
        // No wire call is needed, since the manager is built from the application, the environment
        // config and Moshi alone.
        val manager = ServiceMetadataManager(application, environmentConfig, module.provideMoshi())

        // Each URL joins a base from the metadata with the sport, the ids and fixed query
        // parameters.
        assertEquals("https://stats.sportsapp.example/cricket/matches/m1?userKey=android", manager.matchStatsUrl("cricket", "m1"))
        assertEquals("https://stats.sportsapp.example/cricket/matches/m1/ballbyball;numOvers=1?userKey=android",
            manager.latestBallByBallUrl("cricket", "m1"))
        assertEquals("https://api.sportsapp.example/content/pages/matchcentre?profile=p1&evaluate=2&sport=cricket&fixture=f1",
            manager.matchCenterCategoriesUrl("cricket", "f1", "p1", 2))
        assertEquals("https://play.sportsapp.example/api/v3/play/asset-7", manager.playVideoUrl("asset-7"))
    }
}

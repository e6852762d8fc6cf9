/*
 * Runs the login view model end to end against a MockWebServer. Each test queues canned answers,
 * builds the view model from the network module with the sign-in domain and token service URLs
 * pointed at that server, and calls requestLogin. It then runs the main looper until the state
 * leaves STARTED. An event-bus listener records every event posted during the test, so the
 * assertions can check exactly which events fired. Preferences and storage outlast a single view
 * model, which lets a test check what a freshly built one reports after a login.
 */
package au.com.fenlelix.ottplayersdk.login

import android.app.Application
import android.os.Looper
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import au.com.fenlelix.network.auth.TokenServiceRepository
import com.auth0.android.authentication.AuthenticationException
import au.com.fenlelix.network.common.NetworkModule
import au.com.fenlelix.ottplayersdk.OTTPlayerEventBus
import au.com.fenlelix.ottplayersdk.OTTPlayerEventListener
import au.com.fenlelix.ottplayersdk.OTTPlayerEvents
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * Login through the SDK's view model and AuthProvider, against a local sign-in and token server.
 */
@RunWith(AndroidJUnit4::class)
class LoginVMTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = MockWebServer()
    private val module = NetworkModule(app)
    private val preferences = module.providePreferences()
    private val events = mutableListOf<OTTPlayerEvents>()
    /**
     * JUnit builds a new instance for each test, so each test registers its own listener; tearDown
     * disposes it so listeners from earlier tests stop adding to a list.
     */
    private val subscription = OTTPlayerEventBus.registerListener(object : OTTPlayerEventListener {
        override fun onOTTPlayerEvent(events: OTTPlayerEvents) {
            this@LoginVMTest.events.add(events)
        }
    })

    @After
    fun tearDown() {
        subscription.dispose()
        server.shutdown()
    }

    /**
     * Each call builds a new view model over the same preferences. Only the credentials copy is
     * changed, so both the sign-in calls and the token-service exchange reach the local server.
     */
    private fun loginVM(): LoginVM {
        val environment = module.provideEnvironmentConfig(preferences)
        val credentials = module.providesAuth0Credentials(environment)
            .copy(domain = server.url("/").toString(), tokenServiceUrl = server.url("/token").toString())
        val apiClient = module.providesAuthenticationAPIClient(module.providesAuth0(credentials))
        val storage = module.provideAuth0Storage(app)
        val credentialsManager = module.provideCredentialManager(apiClient, storage)
        val tokenManager = module.provideTokenServiceCredentialsManager(
            TokenServiceRepository(module.provideAuthService(module.provideAuthModuleRetrofit()), credentials), storage)
        val moshi = module.provideMoshi()
        val retrofit = module.provideRetrofit(OkHttpClient(), module.provideRxJava2CallAdapterFactory(), module.provideMoshiConverterFactory(moshi))
        val profiles = module.provideProfileRepository(module.provideProfileService(retrofit), module.provideMetadataManager(environment, moshi))
        return LoginVM_Factory.newInstance(profiles, credentialsManager, preferences,
            module.provideAuthProvider(credentialsManager, apiClient, tokenManager, credentials))
    }

    /** The sign-in server's answer, then the token service's, whose token carries [status]. */
    private fun enqueueSignIn(status: String) {
        // Expiry is one hour ahead in epoch seconds: for example, 1,700,000,000,000 ms / 1000 +
        // 3600 gives 1,700,003,600. This keeps both tokens unexpired for the whole test.
        val exp = System.currentTimeMillis() / 1000 + 3600
        // MockWebServer answers in enqueue order, so the sign-in answer goes first. Its id token
        // carries only an exp claim.
        server.enqueue(MockResponse().setBody(
            """{"access_token": "a0", "id_token": "${jwt("{\"exp\": $exp}")}", "token_type": "Bearer", "expires_in": 3600, "scope": "openid"}"""))
        // This token carries the user id claim that the test later expects under KEY_USER_ID. It
        // also carries the account status claim that decides between success and the
        // inactive-subscription outcome.
        val jwt = jwt("""{"exp": $exp, "http://fenlelix.com.au/martian_id": "viewer-7",
            "https://kayosports.com.au/status": {"account_status": "$status"}}""")
        server.enqueue(MockResponse().setBody("""{"access_token": "$jwt", "scope": "video", "token_type": "Bearer"}"""))
    }

    /**
     * Builds an unsigned token-shaped string of three dot-separated segments: a fixed first
     * segment, the claims as URL-safe Base64 without padding or line breaks in the middle, and a
     * literal signature segment.
     */
    private fun jwt(claims: String) =
        "e30." + Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) + ".sig"

    /**
     * Polls up to 500 times with a 10 ms sleep each time, about five seconds in all. Each round
     * first runs the tasks that background work has posted to Robolectric's paused main looper. On
     * timeout it returns the current state, which is typically still STARTED, so the assertion
     * fails instead of hanging.
     */
    private fun LoginVM.loginAndWait(): LoginState? {
        requestLogin("viewer@example.com", "secret")
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (loginStateData.value != LoginState.STARTED) break
            Thread.sleep(10)
        }
        return loginStateData.value
    }

    @Test
    fun aSubscriberSignsInAndTheirIdIsKept() {
        enqueueSignIn("ACTIVE_SUBSCRIPTION")
        val viewModel = loginVM()
        // A view model built with nothing stored starts UNSET.
        assertEquals(LoginState.UNSET, viewModel.loginStateData.value)

        assertEquals(LoginState.SUCCESS, viewModel.loginAndWait())

        // takeRequest yields requests in arrival order. First comes the sign-in call carrying the
        // email in its body; then the token service call, which must send the first answer's
        // access token a0 as a bearer header.
        val signIn = server.takeRequest()
        assertEquals("/oauth/token", signIn.path)
        assertTrue(signIn.body.readUtf8().contains("viewer@example.com"))
        assertEquals("Bearer a0", server.takeRequest().getHeader("Authorization"))
        assertEquals("viewer-7", preferences.getString("KEY_USER_ID", null))
        assertEquals(listOf(OTTPlayerEvents.AUTH_SUCCESS), events)
        // A second view model built after the success reports the saved credentials as soon as it
        // is constructed.
        assertEquals(LoginState.FOUND_VALID_CREDENTIALS, loginVM().loginStateData.value)
    }

    @Test
    fun anAccountWithoutASubscriptionIsTurnedDown() {
        enqueueSignIn("INACTIVE_SUBSCRIPTION")

        // The sign-in call itself succeeds; the status claim in the token-service token turns the
        // result into INACTIVE_SUBSCRIPTION.
        assertEquals(LoginState.INACTIVE_SUBSCRIPTION, loginVM().loginAndWait())

        assertEquals(null, preferences.getString("KEY_USER_ID", null))
        assertEquals(listOf(OTTPlayerEvents.AUTH_ERROR), events)
        // The cause is read from the enum constant itself, so this value is shared by every
        // listener and test in the process.
        assertTrue(OTTPlayerEvents.AUTH_ERROR.extraObject is InactiveSubscriptionThrowable)
        // Nothing is kept after a turned-down login, so a new view model starts UNSET again.
        assertEquals(LoginState.UNSET, loginVM().loginStateData.value)
    }

    @Test
    fun aWrongPasswordFailsWithTheServersMessage() {
        // Only this one answer is queued: a 403 with an OAuth-style error body.
        server.enqueue(MockResponse().setResponseCode(403)
            .setBody("""{"error": "invalid_grant", "error_description": "Wrong email or password."}"""))
        val viewModel = loginVM()

        assertEquals(LoginState.FAILURE, viewModel.loginAndWait())

        // The Auth0 exception exposes the server's error_description as its description.
        assertEquals("Wrong email or password.", (viewModel.loginError as AuthenticationException).description)
        // Exactly one request is made: a failed sign-in must not go on to the token service.
        assertEquals(1, server.requestCount)
    }
}

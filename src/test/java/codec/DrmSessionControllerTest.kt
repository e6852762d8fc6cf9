/*
 * Tests how the player's DRM controller uses tokens from a provider's Observable. The licence
 * callback is reached by reflecting into the adapter's controller and then called directly; it
 * posts to a MockWebServer, so the test can check its header and body. Further tests cover
 * release, the cases in which no session manager is built, and what the capability probe reports
 * in this environment, which has no DRM scheme.
 */
package codec

import android.media.UnsupportedSchemeException
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.player.ExoPlayerAdapter
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import errors.ErrorDetails
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DrmSessionControllerTest {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val server = MockWebServer()
    /**
     * Kept so tearDown can release an adapter a test left open. A test that releases the adapter
     * itself sets this to null so tearDown does not release it again.
     */
    private var player: ExoPlayerAdapter? = null

    @After
    fun tearDown() {
        player?.release()
        server.shutdown()
    }

    /**
     * A provider whose token stream is the given Observable. The two error factories return fixed
     * details that these tests do not inspect.
     */
    private fun tokens(source: Observable<String>) = object : DrmTokenProvider {
        override fun getDRMToken() = source
        override fun createDRMTokenError(error: Throwable?) = ErrorDetails("token", "access token error")
        override fun createDRMError(error: Throwable?) = ErrorDetails("drm", "drm session manager error")
    }

    /** The licence callback of the session manager that the player's own DRM controller built. */
    private fun licenceCallback(adapter: ExoPlayerAdapter): HttpMediaDrmCallback {
        // Reads private fields by name, so renaming drmSessionProvider or mediaDrmCallback breaks
        // these tests at run time rather than at compile time.
        val controller = ExoPlayerAdapter::class.java.getDeclaredField("drmSessionProvider")
            .apply { isAccessible = true }.get(adapter)
        return DrmSessionController::class.java.getDeclaredField("mediaDrmCallback")
            .apply { isAccessible = true }.get(controller) as HttpMediaDrmCallback
    }

    /**
     * Sends a three-byte Widevine key request straight through the callback; the tests check that
     * those bytes arrive as the body at the licence URL given to buildMediaSource.
     */
    private fun requestLicence(adapter: ExoPlayerAdapter) =
        licenceCallback(adapter).executeKeyRequest(C.WIDEVINE_UUID, ExoMediaDrm.KeyRequest(byteArrayOf(1, 2, 3), ""))

    @Test
    fun licenceRequestCarriesTheLatestToken() {
        server.enqueue(MockResponse().setBody("licence"))
        // An empty token leaves the earlier one in place.
        player = ExoPlayerAdapter(context, config = tokens(Observable.just("first", "")))
        val adapter = player!!
        adapter.buildMediaSource(server.url("/live.m3u8").toString(), server.url("/licence").toString())

        // Observable.just emits both values on subscription, so the empty one has already been
        // seen; the header must still carry the first token.
        val licence = requestLicence(adapter)

        val request = server.takeRequest()
        assertEquals("/licence", request.path)
        // The stored token is sent with a Bearer prefix.
        assertEquals("Bearer first", request.getHeader("Authorization"))
        // The key request bytes are posted unchanged, and the response body comes back as the
        // licence.
        assertArrayEquals(byteArrayOf(1, 2, 3), request.body.readByteArray())
        assertArrayEquals("licence".toByteArray(), licence)
    }

    @Test
    fun releaseDropsTheTokenAndLaterOnes() {
        server.enqueue(MockResponse().setBody("licence"))
        // A PublishSubject lets the test push tokens at chosen moments, before and after release.
        val source = PublishSubject.create<String>()
        player = ExoPlayerAdapter(context, config = tokens(source))
        val adapter = player!!
        adapter.buildMediaSource(server.url("/live.m3u8").toString(), server.url("/licence").toString())
        source.onNext("first")

        adapter.release()
        player = null
        // Pushed after release. The request below must carry no Authorization header at all, so
        // release has to drop the stored token and ignore later ones.
        source.onNext("late")
        // The local variable still refers to the released adapter, so its controller can be
        // reached after release.
        requestLicence(adapter)

        assertNull(server.takeRequest().getHeader("Authorization"))
    }

    @Test
    fun noSessionManagerWithoutTokenProviderOrDrm() {
        // Built with no config, so this adapter has no token provider.
        player = ExoPlayerAdapter(context)
        val drmItem = MediaItem.Builder().setUri("https://example.invalid/a.m3u8")
            .setDrmLicenseUri("https://example.invalid/licence").setDrmUuid(C.WIDEVINE_UUID).build()
        // Without a token provider, even an item with a Widevine licence URI gets no session
        // manager.
        assertNull(DrmSessionController(player!!, null).getSessionManager(drmItem))

        val plainItem = MediaItem.fromUri("https://example.invalid/a.m3u8")
        // With a provider but an item that has no DRM settings, there is no session manager
        // either.
        assertNull(DrmSessionController(player!!, tokens(Observable.just("t"))).getSessionManager(plainItem))
    }

    @Test
    fun deviceWithoutWidevineOrClearKey() {
        assertFalse(DrmCapabilities.isWidevineSupported || DrmCapabilities.isClearKeySupported)
        // No scheme: every access throws again, and the security checks answer false.
        repeat(2) {
            try {
                DrmCapabilities.drmUuid
                // Reached only if reading the property returned a value instead of throwing.
                throw AssertionError("no DRM scheme expected")
            } catch (expected: UnsupportedSchemeException) {
            }
        }
        assertFalse(DrmCapabilities.isL1SecurityLevel)
        assertFalse(DrmCapabilities.isHdcpSupported)
    }
}

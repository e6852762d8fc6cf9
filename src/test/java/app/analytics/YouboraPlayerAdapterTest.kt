/*
 * Plays a one-variant HLS stream from a MockWebServer through ExoPlayerAdapter under Robolectric,
 * then checks what its Youbora tracker reports: the rendition built from the playlist, and the
 * account code and player name from the config.
 */
package app.analytics

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.player.ExoPlayerAdapter
import au.com.velsarex.player.domain.model.YouboraModel
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class YouboraPlayerAdapterTest {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val server = MockWebServer()
    private val config = object : YouboraConfig {
        override fun getYouboraModel() = YouboraModel(accountCode = "cricket", appName = "Cricket")
        override fun getPlayerName() = "CricketPlayer"
    }
    private val player = ExoPlayerAdapter(context, options = config)

    @After
    fun tearDown() {
        player.release()
        server.shutdown()
    }

    @Test
    fun hlsSessionReportsTheLoadedRendition() {
        // A master playlist of one 720p variant, whose one segment holds only null TS packets.
        val nullPackets = Buffer().apply {
            // Five packets of 4 header bytes and 184 fill bytes, 188 bytes apiece and 940 in all.
            repeat(5) { write(byteArrayOf(0x47, 0x1F, 0xFF.toByte(), 0x10) + ByteArray(184) { 0xFF.toByte() }) }
        }
        server.dispatcher = object : Dispatcher() {
            // Unknown paths get 404. The segment body is a clone because writing a Buffer out
            // drains it, and a repeated request would otherwise get an empty body.
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/master.m3u8" -> MockResponse().setBody(
                    "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\nvideo.m3u8\n")
                "/video.m3u8" -> MockResponse().setBody(
                    "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\nsegment.ts\n#EXT-X-ENDLIST\n")
                "/segment.ts" -> MockResponse().setBody(nullPackets.clone())
                else -> MockResponse().setResponseCode(404)
            }
        }

        player.setSourceAndPrepare(player.buildMediaSource(server.url("/master.m3u8").toString(), null), true)
        // The tracker is a private field, read by reflection.
        val tracker = ExoPlayerAdapter::class.java.getDeclaredField("tracker")
            .apply { isAccessible = true }.get(player) as YouboraPlayerAdapter
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, running the main looper's queued work in 10 ms steps and sleeping
        // so the player's own threads can load; on timeout the assert below fails and shows the
        // missing value.
        while (tracker.options.toBundle().getString("content.rendition") == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }

        // BANDWIDTH=2000000 gives 2.00Mbps and RESOLUTION gives 1280x720.
        assertEquals("1280x720@2.00Mbps", tracker.options.toBundle().getString("content.rendition"))
        assertEquals("cricket", tracker.options.toBundle().getString("accountCode"))
        assertEquals("CricketPlayer", tracker.playerName)
    }
}

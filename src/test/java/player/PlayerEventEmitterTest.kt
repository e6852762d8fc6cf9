/*
 * Checks which events the player's monitor reports on its events stream, observed through a test
 * observer attached before anything happens. The first test serves a body that is not video from
 * MockWebServer and pumps the main looper until an event arrives or 10 s pass. The second reaches
 * the emitter's private listener by reflection and feeds it state changes directly. tearDown
 * releases the player and shuts the server down after each test.
 */
package player

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.player.ExoPlayerAdapter
import au.com.velsarex.player.domain.model.PlayerEvents.EventType
import com.google.android.exoplayer2.Player
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class PlayerEventEmitterTest {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val server = MockWebServer()
    private val player = ExoPlayerAdapter(context)

    @After
    fun tearDown() {
        player.release()
        server.shutdown()
    }

    @Test
    fun failedPlaybackIsReportedAsError() {
        val reported = player.monitor.events.test()
        // The body is plain text, so the player cannot parse it as media.
        server.enqueue(MockResponse().setBody("not a video"))

        player.setSourceAndPrepare(player.buildMediaSource(server.url("/clip.mp4").toString(), null), true)
        val deadline = System.currentTimeMillis() + 10_000
        // ExoPlayer loads on its own threads while callbacks come through the main looper, so the
        // loop both advances the looper and sleeps real time.
        while (reported.valueCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }

        // Exactly one ERROR and nothing else, not even START.
        assertEquals(listOf(EventType.ERROR), reported.values())
    }

    /**
     * onPlayerStateChanged is deprecated in ExoPlayer's Player.Listener, hence the suppression.
     */
    @Suppress("DEPRECATION")
    @Test
    fun startNeedsPlayWhenReadyAndEndReportsProgress() {
        val reported = player.monitor.events.test()
        // The field is private and read by name, so renaming it in PlayerEventEmitter breaks this
        // test.
        val listener = PlayerEventEmitter::class.java.getDeclaredField("listener")
            .apply { isAccessible = true }.get(player.monitor) as Player.Listener

        // Traced against the expected list: READY without playWhenReady and BUFFERING emit
        // nothing, READY with playWhenReady gives START, and ENDED gives PROGRESS.
        listener.onPlayerStateChanged(false, Player.STATE_READY)
        listener.onPlayerStateChanged(true, Player.STATE_BUFFERING)
        listener.onPlayerStateChanged(true, Player.STATE_READY)
        listener.onPlayerStateChanged(true, Player.STATE_ENDED)

        assertEquals(listOf(EventType.START, EventType.PROGRESS), reported.values())
    }
}

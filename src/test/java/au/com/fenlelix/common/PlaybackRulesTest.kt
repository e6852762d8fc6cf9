/*
 * Checks playback rules under Robolectric. FoxTrackSelectionFactory must pick a video track within
 * VideoTrackConstraints. PlayError and PlayerEventManager must turn error names and kicked-out
 * bodies into string resources. isToday must compare a DateTime with the device's day.
 * selectedWidth runs one adaptive selection over three H.264 tracks with a fixed 100 Mbit/s
 * estimate, far above every track's bitrate.
 */
package au.com.fenlelix.common

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import au.com.fenlelix.utils.R
import au.com.fenlelix.utils.isToday
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.util.MimeTypes
import okhttp3.ResponseBody.Companion.toResponseBody
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.lang.ref.WeakReference

/**
 * The rules playback rests on: which video track the quality caps allow, the error texts shown,
 * and the date checks.
 */
@RunWith(AndroidJUnit4::class)
class PlaybackRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Height is width × 9 / 16 with integer division, so 854 gives 480, 1280 gives 720 and 1920
     * gives 1080. The average and peak bitrates are the same value.
     */
    private fun video(width: Int, bitrate: Int) = Format.Builder().setSampleMimeType(MimeTypes.VIDEO_H264)
        .setWidth(width).setHeight(width * 9 / 16).setAverageBitrate(bitrate).setPeakBitrate(bitrate).build()

    /** The width adaptive selection settles on over a fast connection, within [constraints]. */
    private fun selectedWidth(constraints: VideoTrackConstraints): Int {
        val fastConnection = object : BandwidthMeter {
            override fun getBitrateEstimate() = 100_000_000L
            override fun getTransferListener(): TransferListener? = null
            override fun addEventListener(eventHandler: android.os.Handler, eventListener: BandwidthMeter.EventListener) = Unit
            override fun removeEventListener(eventListener: BandwidthMeter.EventListener) = Unit
        }
        // Tracks are given out of size order: 854 at 1.2 Mbit/s, 1920 at 5 Mbit/s and 1280 at 2.5
        // Mbit/s.
        val group = TrackGroup(video(854, 1_200_000), video(1920, 5_000_000), video(1280, 2_500_000))
        // Indexes 0, 1 and 2 put all three tracks of the group into the selection.
        val selection = FoxTrackSelectionFactory(fastConnection, constraints).createTrackSelection(group, fastConnection, 0, 1, 2)
        // One update sets the selected track. It uses position 0, nothing buffered, an unset
        // available time, no queued chunks and an empty chunk iterator for each of the three
        // tracks.
        selection.updateSelectedTrack(0, 0, C.TIME_UNSET, emptyList(), Array(3) { MediaChunkIterator.EMPTY })
        return selection.selectedFormat.width
    }

    @Test
    fun theBestTrackWithinTheQualityCapsIsChosen() {
        // With no caps the result is 1920, and a 1280 width cap gives 1280. Under the
        // SW_CODEC_MAX_BITRATE cap the result is 854, so that cap sits below the 1280 track's 2.5
        // Mbit/s.
        assertEquals(1920, selectedWidth(VideoTrackConstraints()))
        assertEquals(1280, selectedWidth(VideoTrackConstraints(maxWidth = 1280)))
        assertEquals(854, selectedWidth(VideoTrackConstraints(maxBitrate = Bitrate.SW_CODEC_MAX_BITRATE)))
        // No track fits: the lowest one plays.
        assertEquals(854, selectedWidth(VideoTrackConstraints(maxWidth = 320)))
    }

    @Test
    fun errorNamesMapToTheirTextsAndAnythingElseToTheUnknownOne() {
        // The lookup is case sensitive. SESSION_KICKED maps to its text, while session_kicked and
        // null fall to error_unknown_video, and with pip an unmatched name gives the _pip text.
        assertEquals(app.getString(R.string.error_session_kicked), PlayError.message(app, "SESSION_KICKED"))
        assertEquals(app.getString(R.string.error_unknown_video), PlayError.message(app, "session_kicked"))
        assertEquals(app.getString(R.string.error_unknown_video), PlayError.message(app, null))
        assertEquals(app.getString(R.string.error_unknown_video_pip), PlayError.message(app, "Concurrent streams", pip = true))

        // A WeakReference to null and a session service that completes at once are all
        // parseKickedOutMessage needs here.
        val events = PlayerEventManager(WeakReference(null), NoPlayerSessions, app)
        // INVALID_GEO_LOCATION is found in an error's title, whether the 403 sits in that entry's
        // code or in a top-level status. A body without errors, or one that is not JSON, gives an
        // empty string.
        assertEquals(app.getString(R.string.error_invalid_geo_location),
            events.parseKickedOutMessage("""{"errors": [{"code": "403", "title": "INVALID_GEO_LOCATION"}]}""".toResponseBody()))
        assertEquals(app.getString(R.string.error_invalid_geo_location),
            events.parseKickedOutMessage("""{"status": 403, "errors": [{"title": "INVALID_GEO_LOCATION"}]}""".toResponseBody()))
        assertEquals("", events.parseKickedOutMessage("""{"data": []}""".toResponseBody()))
        assertEquals("", events.parseKickedOutMessage("not json".toResponseBody()))
    }

    /**
     * Each player event completes at once without making any request.
     */
    private object NoPlayerSessions : au.com.fenlelix.network.services.PlayerSessionService {
        override fun playerEvent(url: String, payload: au.com.fenlelix.network.model.playerevent.PlayerEventPayload) =
            io.reactivex.Completable.complete()
    }

    @Test
    fun todayIsTheDeviceDayWhateverZoneTheTimeIsWrittenIn() {
        // UTC+14 and UTC−12 are the widest offsets in use, so now written in either zone is still
        // today on the device; a day back or a day ahead is not.
        assertTrue(DateTime.now(DateTimeZone.forOffsetHours(14)).isToday())
        assertTrue(DateTime.now(DateTimeZone.forOffsetHours(-12)).isToday())
        assertFalse(DateTime.now().minusDays(1).isToday())
        assertFalse(DateTime.now().plusDays(1).isToday())
    }
}

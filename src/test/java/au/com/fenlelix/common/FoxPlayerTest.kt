/*
 * Builds the player through FoxExoPlayerModule and NetworkModule as the app does, then checks two
 * failure paths under Robolectric. exoFactory wires a bandwidth meter, load control, HTTP data
 * source factory, preferences and a player session service into one ExoFactory. The session
 * service comes from a Retrofit over a plain OkHttpClient. The first test plays from a
 * MockWebServer that refuses every request, then checks the error type, the HTTP code and the
 * readable texts. The second registers two H.264 decoders with ShadowMediaCodecList and checks
 * that, when the configure delegate returns false, FoxMediaCodecSelector returns only
 * ConstKt.STOCK_H264_SW_CODEC; decoder releases are counted through ReleasedCodecs.
 */
package au.com.fenlelix.common

import android.app.Application
import android.media.MediaCodec
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import au.com.fenlelix.exoplayer.toReadableString
import au.com.fenlelix.network.common.NetworkModule
import au.com.fenlelix.utils.R
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.MimeTypes
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * The OTT player wrapper as FoxExoPlayerModule builds it, playing from a local server.
 */
@RunWith(AndroidJUnit4::class)
class FoxPlayerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which tearDown
     * shuts down.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Builds a new module graph on each call, so no player or network state carries over from an
     * earlier build.
     */
    private fun exoFactory(): ExoFactory {
        val module = FoxExoPlayerModule(app)
        val bandwidthMeter = module.provideDefaultBandwidthMeter()
        val network = NetworkModule(app)
        val retrofit = network.provideRetrofit(OkHttpClient(), network.provideRxJava2CallAdapterFactory(),
            network.provideMoshiConverterFactory(network.provideMoshi()))
        return module.provideExoFactory(app, module.provideLoadControl(),
            module.provideDefaultHttpDataSourceFactory(app, bandwidthMeter), bandwidthMeter,
            network.providePreferences(), network.providePlayerSessionService(retrofit))
    }

    @Test
    fun aStreamTheServerRefusesIsReportedAsAnErrorTheViewerCanRead() {
        // Every request, the player's retries included, is refused.
        server.dispatcher = object : Dispatcher() {
            // Answers 404 for every path, so each retry meets the same refusal.
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(404)
        }
        val factory = exoFactory()
        val player = factory.build()

        player.setMediaSource(factory.buildMediaSource(player, Uri.parse(server.url("/vod/match.mp4").toString())))
        player.prepare()
        player.playWhenReady = true
        var error: ExoPlaybackException? = null
        // Up to 500 rounds, each moving the main looper 100 ms and sleeping 10 ms of real time.
        // That is about 50 s of player clock, stopping as soon as playerError is set.
        for (i in 0 until 500) {
            // Moves the clock on too, so that the player's retries of the refused load come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The real sleep gives the loading thread time to receive the 404, since idling the
            // main looper does not run that thread.
            error = player.playerError ?: run { Thread.sleep(10); null }
            if (error != null) break
        }

        // takeRequest returns the first request, so this checks the path the player first asked
        // for.
        assertEquals("/vod/match.mp4", server.takeRequest().path)
        // If the loop ran out without an error, error!! fails the test with a
        // NullPointerException.
        assertEquals(ExoPlaybackException.TYPE_SOURCE, error!!.type)
        assertEquals(404, (error.sourceException as HttpDataSource.InvalidResponseCodeException).responseCode)
        // This 404 source error reads as error_no_video, and as error_no_video_pip when pip is
        // true.
        assertEquals(app.getString(R.string.error_no_video), error.toReadableString(app))
        assertEquals(app.getString(R.string.error_no_video_pip), error.toReadableString(app, pip = true))
        player.release()
    }

    /** Counts the decoders that are released. */
    @Implements(MediaCodec::class)
    class ReleasedCodecs : ShadowMediaCodec() {
        /**
         * Stands in for the native release, so each decoder release in the test adds one to
         * released.
         */
        @Implementation
        protected fun native_release() {
            released++
        }

        companion object {
            /**
             * The count lives in the companion so it is shared across every shadow instance. The
             * test sets it to 0 right before probing.
             */
            var released = 0
        }
    }

    @Test
    @Config(shadows = [ReleasedCodecs::class])
    fun aHardwareDecoderThatCannotBeConfiguredIsReleasedAndTheSoftwareOneTakesItsPlace() {
        // Clears the decoder info cache so the codecs added below are read fresh rather than taken
        // from an earlier lookup.
        MediaCodecUtil.clearDecoderInfoCache()
        // Both decoders advertise H.264 High profile at level 5.1 with flexible YUV420 colour, so
        // only the configure check sets them apart.
        for (name in listOf("OMX.vendor.avc.decoder", ConstKt.STOCK_H264_SW_CODEC)) {
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, MimeTypes.VIDEO_H264) })
                    .setProfileLevels(arrayOf(CodecProfileLevel().apply {
                        profile = CodecProfileLevel.AVCProfileHigh
                        level = CodecProfileLevel.AVCLevel51
                    }))
                    .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
                    .build())
                .build())
        }
        val selector = FoxMediaCodecSelector(VideoTrackConstraints())
        selector.codecConfigureDelegate = object : FoxMediaCodecSelector.ConfigureCodecDelegate {
            // Returning false reports that configuring the probe codec failed.
            override fun onConfigureCodec(codec: MediaCodecInfo, mediaCodec: MediaCodec) = false
        }
        ReleasedCodecs.released = 0

        // Asks for non-secure, non-tunnelling H.264 decoders.
        val decoders = selector.getDecoderInfos(MimeTypes.VIDEO_H264, false, false)
        assertEquals(listOf(ConstKt.STOCK_H264_SW_CODEC), decoders.map { it.name })
        // the vendor decoder made for the probe is let go, as one that configures is
        assertEquals(1, ReleasedCodecs.released)
    }
}

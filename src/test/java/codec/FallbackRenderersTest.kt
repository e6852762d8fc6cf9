/*
 * Tests the fallback renderers factory and its codec selector under Robolectric, with fake H.264
 * decoders registered through ShadowMediaCodecList. One test builds a player whose factory
 * substitutes the fallback video renderer, reaches that renderer's private selector by reflection,
 * forces software fallback, and checks the decoder list and the player's bitrate cap. The others
 * check that the default player keeps the library's renderer and that forcing fallback with no
 * software decoder leaves the stock list. The cleanup clears ExoPlayer's decoder cache so decoders
 * added by one test do not shape the answers in another.
 */
package codec

import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.player.DefaultPlayerFactory
import app.player.ExoPlayerAdapter
import app.player.PlayerFactory
import app.player.VideoBitrate
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList

@RunWith(AndroidJUnit4::class)
class FallbackRenderersTest {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * Kept so the cleanup can release whatever player the test built.
     */
    private var player: ExoPlayerAdapter? = null

    @After
    fun release() {
        player?.release()
        // MediaCodecUtil caches decoder lists in a static map; clearing it makes the next query
        // read the codec list again.
        MediaCodecUtil.clearDecoderInfoCache()
    }

    /**
     * Registers a fake H.264 decoder with the High profile at level 5.1 and the flexible YUV 420
     * colour format; only the name changes between calls.
     */
    private fun addAvcDecoder(name: String) {
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder()
                .setName(name)
                .setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, MimeTypes.VIDEO_H264) })
                        .setProfileLevels(arrayOf(CodecProfileLevel().apply {
                            profile = CodecProfileLevel.AVCProfileHigh
                            level = CodecProfileLevel.AVCLevel51
                        }))
                        .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
                        .build()
                )
                .build()
        )
    }

    /**
     * Reads the player's private renderers array by reflection, so it depends on that field name
     * in the ExoPlayer library in use.
     */
    private fun renderers(player: SimpleExoPlayer) = SimpleExoPlayer::class.java.getDeclaredField("renderers")
        .apply { isAccessible = true }.get(player) as Array<*>

    @Test
    fun fallbackPlayerHasOneSoftwareCappedVideoRenderer() {
        val factory = FallbackRenderersFactory(context, useFallbackRenderers = true)
        val parts = DefaultPlayerFactory(context)
        // Delegates every PlayerFactory member to the default factory except renderersFactory, so
        // only the renderers differ from a default player.
        player = ExoPlayerAdapter(context, playerFactory = object : PlayerFactory by parts {
            override val renderersFactory = factory
        })
        val adapter = player!!

        // Exactly one video renderer is expected, so the fallback renderer takes the stock one's
        // place rather than sitting beside it, and the adapter's video renderer index must point
        // at it.
        val videoRenderers = renderers(adapter).filter { (it as Renderer).trackType == C.TRACK_TYPE_VIDEO }
        assertEquals(1, videoRenderers.size)
        val renderer = videoRenderers[0] as FallbackVideoRenderer
        assertEquals(renderer, renderers(adapter)[adapter.videoRendererIndex])

        // The renderer's selector switched to software picks the stock decoder, and the player
        // then caps the bitrate it selects.
        addAvcDecoder("OMX.vendor.avc.decoder")
        addAvcDecoder("OMX.google.h264.decoder")
        val selector = FallbackVideoRenderer::class.java.getDeclaredField("mediaCodecSelector")
            .apply { isAccessible = true }.get(renderer) as FallbackMediaCodecSelector
        // The flag is set after the player is built, so it has to take effect on later decoder
        // queries.
        selector.forceSwFallback = true
        // The two false arguments state that neither a secure decoder nor a tunnelling decoder is
        // required.
        val decoders = selector.getDecoderInfos(MimeTypes.VIDEO_H264, false, false)
        assertEquals(listOf("OMX.google.h264.decoder"), decoders.map(MediaCodecInfo::name))
        // The track selector's maxVideoBitrate must equal the software codec cap, so tracks above
        // it are not selected.
        assertEquals(VideoBitrate.SW_CODEC_MAX_BITRATE.value, (adapter.trackSelector as DefaultTrackSelector).parameters.maxVideoBitrate)
    }

    @Test
    fun defaultPlayerKeepsStockVideoRenderer() {
        player = ExoPlayerAdapter(context)
        val adapter = player!!
        val renderer = renderers(adapter)[adapter.videoRendererIndex]
        // Without the fallback factory, the adapter keeps the library's own renderer at its video
        // index.
        assertTrue(renderer is MediaCodecVideoRenderer && renderer !is FallbackVideoRenderer)
    }

    @Test
    fun selectorWithoutSoftwareDecoderFallsThroughToStockList() {
        addAvcDecoder("OMX.vendor.avc.decoder")
        val chosen = mutableListOf<String>()
        // The callback receives each decoder the selector picks as software; the list staying
        // empty shows that none was picked.
        val selector = FallbackMediaCodecSelector { chosen += it.name }
        selector.forceSwFallback = true
        val decoders = selector.getDecoderInfos(MimeTypes.VIDEO_H264, false, false)
        // With fallback forced but only a vendor decoder present, the selector returns the stock
        // list rather than an empty one, so a decoder is still available.
        assertEquals(listOf("OMX.vendor.avc.decoder"), decoders.map(MediaCodecInfo::name))
        assertTrue(chosen.isEmpty())
    }
}

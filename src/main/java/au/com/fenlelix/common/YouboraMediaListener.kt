/*
 * Listens for completed media loads and, when a video or default-type load carries a track format,
 * pushes that format's resolution and bitrate into the current Youbora plugin's content rendition
 * and its adapter's bitrate.
 */
package au.com.fenlelix.common

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource

import com.npaw.youbora.lib6.exoplayer2.Exoplayer2Adapter
import com.npaw.youbora.lib6.YouboraUtil

/**
 * The plugin is supplied as a function and called again at each use, so every event works with
 * whichever plugin that function returns at that moment.
 */
class YouboraMediaListener(private val ybPlugin: () -> YouboraPlugin) : DefaultMediaSourceListener {

    override fun onLoadCompleted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        mediaLoadData?.let {
            it.trackFormat?.let { format ->
                val type = it.trackType
                // Only track types 0 (default) and 2 (video) update the rendition
                if (ybPlugin().adapter == null || type != C.TRACK_TYPE_VIDEO && type != C.TRACK_TYPE_DEFAULT) return
                val bitrate = format.bitrate.toDouble()
                val rendition = YouboraUtil.buildRenditionString(format.width, format.height, bitrate)
                ybPlugin().options.setContentRendition(rendition)

                (ybPlugin().adapter as Exoplayer2Adapter).setBitrate(bitrate)
            }
        }
    }
}

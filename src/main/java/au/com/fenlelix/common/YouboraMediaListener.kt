package au.com.fenlelix.common

import com.google.android.exoplayer2.source.v
import com.google.android.exoplayer2.source.w

import d.f.a.a.f_2

/**
 * The plugin is fetched through a function on each event, so every load reads the plugin's current
 * adapter and options.
 */
class YouboraMediaListener(private val ybPlugin: () -> YouboraPlugin) : DefaultMediaSourceListener {

    override fun onLoadCompleted(windowIndex: Int, mediaPeriodId: v.a?, loadEventInfo: w.b_2?, mediaLoadData: w.c_2?) {
        // Nothing is reported when the load data or its format is null.
        mediaLoadData?.let {
            it.c?.let { format ->
                val type = it.b
                // Only track types 0 (default) and 2 (video) update the rendition
                if (ybPlugin().adapter == null || type != 2 && type != 0) return
                // The same bitrate value feeds both the rendition and the adapter.
                val bitrate = format.e.toDouble()
                val rendition = f_2.b.a(format.n, format.o, bitrate)
                ybPlugin().options.g0(rendition)

                (ybPlugin().adapter as d.f.a.a.i.b_2).a(bitrate)
            }
        }
    }
}

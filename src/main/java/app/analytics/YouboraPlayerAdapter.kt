package app.analytics

import android.app.Activity
import android.content.Context
import app.logging.PlayerLogAdapter
import app.player.ExoPlayerAdapter
import com.google.android.exoplayer2.C.TRACK_TYPE_DEFAULT
import com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.npaw.youbora.lib6.plugin.Options
import com.npaw.youbora.lib6.plugin.Plugin
import java.lang.ref.WeakReference

@Suppress("MemberVisibilityCanBePrivate")
class YouboraPlayerAdapter(
    private val context: Context,
    private val player: WeakReference<ExoPlayerAdapter>,
    private val youboraVMConfig: YouboraConfig,
)
    : Plugin(youboraVMConfig.getYouboraModel()?.toYouboraData() ?: Options(), context) {
    init {
        // A context that is not an Activity passes null.
        setActivity(context as? Activity)
        // If the player is already gone, the adapter is set to null instead of a log adapter.
        val playerAdapter = player.get()?.let { exoPlayer ->
            PlayerLogAdapter(exoPlayer).apply { setScheduler(exoPlayer.scheduler) }
        }
        adapter = playerAdapter
    }

    override fun getPlayerName(): String {
        // The configured value wins; null falls back to the inherited result.
        return youboraVMConfig.getPlayerName() ?: super.getPlayerName()
    }

    override fun getPlayerVersion(): String {
        return youboraVMConfig.getPlayerVersion() ?: super.getPlayerVersion()
    }

    internal inner class LoadEventListener : MediaLoadListener {
        // Reports the rendition of loaded default or video tracks
        override fun onLoadCompleted(
            windowIndex: Int,
            mediaPeriodId: MediaSource.MediaPeriodId?,
            loadEventInfo: LoadEventInfo,
            mediaLoadData: MediaLoadData,
        ) {
            // Loads that carry no track format report nothing.
            val format = mediaLoadData.trackFormat ?: return
            val trackType = mediaLoadData.trackType
            // Nothing is reported while there is no adapter. TRACK_TYPE_DEFAULT covers loads that are not
            // tied to a single track type.
            if (adapter != null && (trackType == TRACK_TYPE_DEFAULT || trackType == TRACK_TYPE_VIDEO)) {
                // An unknown bitrate (Format.NO_VALUE) is passed on as -1.0.
                options.setContentRendition(com.npaw.youbora.lib6.YouboraUtil.buildRenditionString(format.width, format.height, format.bitrate.toDouble()))
            }
        }
    }
}

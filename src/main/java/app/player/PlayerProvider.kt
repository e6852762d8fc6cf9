/*
 * Adds track-selection and diagnostics helpers to anything that exposes a SimpleExoPlayer.
 */
package app.player

import android.annotation.SuppressLint
import app.log.Logger.logInfo
import com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

interface PlayerProvider {
    val player: SimpleExoPlayer

    /**
     * Fails with ClassCastException unless the player was built with a DefaultTrackSelector.
     */
    private val trackSelector: DefaultTrackSelector
        get() = player.trackSelector as DefaultTrackSelector

    /**
     * Returns -1 when no renderer handles video.
     */
    fun Array<Renderer>.indexOfVideoRenderer() = indexOfFirst { it.trackType == TRACK_TYPE_VIDEO }

    fun limitVideoBitrate(bitrate: VideoBitrate) {
        val selector = trackSelector
        // Copies the current parameters and changes only the video bitrate cap, so other
        // constraints stay as they were.
        selector.setParameters(selector.buildUponParameters().setMaxVideoBitrate(bitrate.value).build())
    }

    @SuppressLint("BinaryOperationInTimber")
    fun logFrameDrops(): Boolean {
        val frameDrop = player.videoDecoderCounters?.droppedBufferCount ?: 0
        val frameRate = 0
        val maxConsecutiveFramesDropped = player.videoDecoderCounters?.maxConsecutiveDroppedBufferCount ?: 0
        logInfo("Total Frames Dropped: $frameDrop - Max Consecutive Frames Dropped: $maxConsecutiveFramesDropped - Asset Frame Rate: $frameRate")
        // True only when no consecutive drop was recorded; missing decoder counters count as zero,
        // so they also give true.
        return maxConsecutiveFramesDropped <= 0
    }
}

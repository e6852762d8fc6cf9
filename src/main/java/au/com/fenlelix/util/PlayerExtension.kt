/*
 * Extensions that reach player state through SimpleExoPlayer. When the instance is a FoxPlayer,
 * they read or write its track selector, event logger and video constraints; otherwise getters
 * fall back to null, Bitrate.TEMP or -1, and setters do nothing. Other helpers snapshot
 * diagnostics, test a Format against constraints, find a control view and register scrub listeners
 * once.
 */
package au.com.fenlelix.util

import androidx.core.view.children

import au.com.fenlelix.common.Bitrate
import au.com.fenlelix.common.FoxPlayer
import au.com.fenlelix.common.PlayerDiagnostics
import au.com.fenlelix.common.VideoTrackConstraints

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.TimeBar

/**
 * Values from absent decoder counters or formats stay null, and a null stream type becomes an
 * empty string.
 */
fun SimpleExoPlayer.playerDiagnostics(streamType: String?) = PlayerDiagnostics(
    streamType.orEmpty(),
    currentWindowIndex,
    videoDecoderCounters?.renderedOutputBufferCount,
    videoFormat?.sampleMimeType,
    videoFormat?.height,
    videoFormat?.width,
    audioDecoderCounters?.renderedOutputBufferCount,
    audioFormat?.sampleMimeType,
    audioFormat?.sampleRate,
    audioFormat?.channelCount
)

val SimpleExoPlayer.trackSelector: DefaultTrackSelector?
    get() = (this as? FoxPlayer)?.trackSelector

val SimpleExoPlayer.eventLogger: EventLogger?
    get() = (this as? FoxPlayer)?.eventLogger

/**
 * A write on a non-FoxPlayer, or one without videoConstraints, is dropped, so reading back gives
 * Bitrate.TEMP.
 */
var SimpleExoPlayer.maxBitrate: Bitrate
    get() = (this as? FoxPlayer)?.videoConstraints?.maxBitrate ?: Bitrate.TEMP
    set(value) {
        (this as? FoxPlayer)?.videoConstraints?.maxBitrate = value
    }

var SimpleExoPlayer.maxWidth: Int
    get() = (this as? FoxPlayer)?.videoConstraints?.maxWidth ?: -1
    set(value) {
        (this as? FoxPlayer)?.videoConstraints?.maxWidth = value
    }

// A max width of -1 means the width is not constrained.
fun Format.exceedsConstraints(constraints: VideoTrackConstraints): Boolean {
    // Bitrate is always checked. For example, with maxWidth 1280, a 1920-wide format exceeds the
    // constraints even when its bitrate fits.
    return bitrate > constraints.maxBitrate.value ||
            (constraints.maxWidth != -1 && width > constraints.maxWidth)
}

/**
 * Only direct children are searched, so a deeper control view yields null.
 */
val PlayerView.controllerView: PlayerControlView?
    get() = children
        .filterIsInstance<PlayerControlView>()
        .firstOrNull()

/**
 * Removing first means repeated calls do not stack copies of the same listener.
 */
fun TimeBar.addListenerOnce(listener: TimeBar.OnScrubListener) {
    removeListener(listener)
    addListener(listener)
}

package au.com.fenlelix.util

import androidx.core.view.children

import au.com.fenlelix.common.Bitrate
import au.com.fenlelix.common.FoxPlayer
import au.com.fenlelix.common.PlayerDiagnostics
import au.com.fenlelix.common.VideoTrackConstraints

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.e_2
import com.google.android.exoplayer2.ui.n
import com.google.android.exoplayer2.w0

/**
 * A null stream type is reported as an empty string.
 */
fun w0.playerDiagnostics(streamType: String?) = PlayerDiagnostics(
    streamType.orEmpty(),
    currentWindowIndex,
    videoDecoderCounters?.e,
    videoFormat?.i,
    videoFormat?.o,
    videoFormat?.n,
    audioDecoderCounters?.e,
    audioFormat?.i,
    audioFormat?.w,
    audioFormat?.v
)

val w0.trackSelector: DefaultTrackSelector?
    get() = (this as? FoxPlayer)?.trackSelector

val w0.eventLogger: EventLogger?
    get() = (this as? FoxPlayer)?.eventLogger

/**
 * Players that are not FoxPlayer, or have no constraints, read as Bitrate.TEMP and silently ignore
 * writes.
 */
var w0.maxBitrate: Bitrate
    get() = (this as? FoxPlayer)?.videoConstraints?.maxBitrate ?: Bitrate.TEMP
    set(value) {
        (this as? FoxPlayer)?.videoConstraints?.maxBitrate = value
    }

/**
 * Falls back to -1, the unconstrained value, when no FoxPlayer constraints exist; writes are then
 * dropped.
 */
var w0.maxWidth: Int
    get() = (this as? FoxPlayer)?.videoConstraints?.maxWidth ?: -1
    set(value) {
        (this as? FoxPlayer)?.videoConstraints?.maxWidth = value
    }

// A max width of -1 means the width is not constrained.
fun Format.exceedsConstraints(constraints: VideoTrackConstraints): Boolean {
    return e > constraints.maxBitrate.value ||
            (constraints.maxWidth != -1 && n > constraints.maxWidth)
}

val PlayerView.controllerView: e_2?
    get() = children
        .filterIsInstance<e_2>()
        .firstOrNull()

/**
 * Removing before adding means repeated calls leave a single registration instead of stacking
 * duplicates.
 */
fun n.addListenerOnce(listener: n.a) {
    removeListener(listener)
    addListener(listener)
}

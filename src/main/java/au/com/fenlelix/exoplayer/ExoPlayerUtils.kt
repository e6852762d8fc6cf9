/*
 * Extension helpers for ExoPlayer that build diagnostic text, test playback state, turn playback
 * errors into messages and handle the control view. diagnostics joins playerStateString,
 * playerWindowIndexString, videoString and audioString. The format strings add
 * DecoderCounters.bufferCountString and pixelAspectRatio. toReadableString maps an
 * ExoPlaybackException to a localized resource string and falls back to getStringUnknownError; pip
 * selects the picture-in-picture wording. The state checks read playWhenReady and playbackState on
 * each call and keep no state of their own.
 */
package au.com.fenlelix.exoplayer

import android.content.Context
import android.view.View
import androidx.core.view.children
import au.com.fenlelix.utils.R
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.HttpDataSource
import java.io.IOException
import java.util.Locale

fun SimpleExoPlayer.audioString(): String {
    // With no audio format selected this returns an empty string, so diagnostics prints a blank
    // audio part.
    val audioFormat = audioFormat ?: return ""

    // When audioDecoderCounters is null, the string template prints the text "null" for the
    // counters.
    return "AUDIO: Mime:${audioFormat.sampleMimeType}(id:${audioFormat.id})\n" +
            "Hz:${audioFormat.sampleRate} ChannelCount:${audioFormat.channelCount}\n" +
            "DecoderCountersBufferCount:${audioDecoderCounters?.bufferCountString()}"
}

fun DecoderCounters.bufferCountString(): String {
    // ensureUpdated makes counter values written on the playback thread visible before they are
    // read here.
    ensureUpdated()
    return " sib:" + skippedInputBufferCount +
            " sb:" + skippedOutputBufferCount +
            " rb:" + renderedOutputBufferCount +
            " db:" + droppedBufferCount +
            " mcdb:" + maxConsecutiveDroppedBufferCount +
            " dk:" + droppedToKeyframeCount
}

/**
 * Only direct children are searched, and the first PlayerControlView found is returned; if there
 * is none, casting the null result throws.
 */
fun PlayerView.controlView(): PlayerControlView = children.find { it is PlayerControlView } as PlayerControlView

fun SimpleExoPlayer.diagnostics(): String {
    return "${playerStateString()} ${playerWindowIndexString()} ${videoString()}\n${audioString()}"
}

/*
 * Makes the control view invisible at once, then restores its visibility
 * and hides it through its own hide() in a posted callback.
 */
fun PlayerView.hideControlViewInvisible() {
    controlView().apply {
        // A view that is already hidden is left alone, so no callback gets posted.
        if (!isVisible) {
            return
        }

        visibility = View.INVISIBLE

        // post queues the block on the view's message queue, so restoring the view and calling
        // hide() run after this call returns.
        post {
            visibility = View.VISIBLE
            hide()
        }
    }
}

fun ExoPlaybackException.isBehindLiveWindow(): Boolean {
    // sourceException is read only for TYPE_SOURCE errors; every other type returns false at once.
    if (type != ExoPlaybackException.TYPE_SOURCE) {
        return false
    }
    var cause: Throwable? = sourceException
    // Walks the whole cause chain, so a BehindLiveWindowException wrapped at any depth counts.
    while (cause != null) {
        if (cause is BehindLiveWindowException) {
            return true
        }
        cause = cause.cause
    }
    return false
}

/**
 * A paused player, or one that is IDLE or ENDED, gives false.
 */
fun SimpleExoPlayer.isPlayOrBuf(): Boolean = playWhenReady && (playbackState == Player.STATE_READY || playbackState == Player.STATE_BUFFERING)

fun SimpleExoPlayer.playerStateString(): String {
    // For example, a playing player gives "PlayWhenReady: true\nPlaybackState: ready".
    return "PlayWhenReady: $playWhenReady\nPlaybackState: " + when (playbackState) {
        Player.STATE_ENDED -> "ended"
        Player.STATE_IDLE -> "idle"
        Player.STATE_BUFFERING -> "buffering"
        Player.STATE_READY -> "ready"
        else -> "unknown"
    }
}

fun ExoPlaybackException.toReadableString(ctx: Context, pip : Boolean = false) : String {
    var errorString: String? = null
    if (type == ExoPlaybackException.TYPE_RENDERER) {
        val e: Exception = rendererException
        if (e is MediaCodecRenderer.DecoderInitializationException) {
            // Special case for decoder initialization failures.
            val decoderInitializationException = e
            // Without a codec name, the message says why no decoder was found; with a name, it
            // reports that the named decoder failed to instantiate.
            errorString = if (decoderInitializationException.codecInfo?.name == null) {
                if (decoderInitializationException.cause is MediaCodecUtil.DecoderQueryException) {
                    ctx.getString(R.string.error_querying_decoders)
                } else if (decoderInitializationException.secureDecoderRequired) {
                    ctx.getString(
                        R.string.error_no_secure_decoder,
                        decoderInitializationException.mimeType
                    )
                } else {
                    ctx.getString(R.string.error_no_decoder, decoderInitializationException.mimeType)
                }
            } else {
                ctx.getString(R.string.error_instantiating_decoder, decoderInitializationException.codecInfo?.name)
            }
        }
        // Other renderer exceptions fall back to the unknown-error message.
        if (errorString == null) {
            errorString = getStringUnknownError(ctx, pip)
        }
    } else {
        // InvalidResponseCodeException is itself an IOException, so it must be matched before the
        // general IOException case.
        when (cause) {
            is HttpDataSource.InvalidResponseCodeException -> errorString = ctx.getString(if (pip) R.string.error_no_video_pip else R.string.error_no_video)
            is IOException -> errorString = ctx.getString(R.string.error_no_network_video)
            else -> errorString = getStringUnknownError(ctx, pip)
        }
    }
    return errorString
}

fun SimpleExoPlayer.videoString(): String {
    val videoFormat = videoFormat ?: return ""

    return "VIDEO: Mime:${videoFormat.sampleMimeType}(id:${videoFormat.id})\n" +
            "Resolution: ${videoFormat.width}x${videoFormat.height} AspectRatio:${videoFormat.pixelWidthHeightRatio.pixelAspectRatio()}\n" +
            "DecoderCountersBufferCount:${videoDecoderCounters?.bufferCountString()}"
}

private fun getStringUnknownError(ctx: Context, pip: Boolean): String =
    ctx.getString(if(pip) R.string.error_unknown_video_pip else R.string.error_unknown_video)

val SimpleExoPlayer.isBuffering get() = playWhenReady && playbackState == Player.STATE_BUFFERING
val SimpleExoPlayer.isEnded get() = playbackState == Player.STATE_ENDED
val SimpleExoPlayer.isLive get() = isCurrentWindowDynamic
/**
 * For example, with duration 60000 and contentPosition 58000 the gap is 2000 ms, which counts as
 * the live edge only if the constant is above 2000.
 */
val SimpleExoPlayer.isLiveEdge get() = duration - contentPosition < ExoPlayerConstants.LIVE_DISTANCE_FROM_THE_END_MS
/**
 * Needs playWhenReady, so a player that is READY but paused is not playing.
 */
val SimpleExoPlayer.isPlaying get() = playWhenReady && playbackState == Player.STATE_READY

fun Float.pixelAspectRatio(): String {

    // NO_VALUE and exactly 1.0 give an empty string, so square pixels add nothing to the output.
    if (this == Format.NO_VALUE.toFloat() || this == 1.toFloat()) {
        return ""
    }
    // Locale.US keeps the decimal point; for example, 1.333f gives " par:1.33".
    return " par:"+ String.format(Locale.US, "%.02f", this)
}

fun SimpleExoPlayer.playerWindowIndexString(): String = "Window: $currentWindowIndex"

fun SimpleExoPlayer.setMute(mute: Boolean) {
    // Unmuting always sets full volume rather than any earlier level.
    volume =
            if (mute) 0f else 1f
}

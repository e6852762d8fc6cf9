/*
 * Requests and releases Android audio focus for a player and turns focus changes into mute calls
 * on a PlayerControl. requestAudioFocus uses an AudioFocusRequest on API 26 and later or the older
 * stream-type call before that, records the outcome in audioFocusState, and mutes the main player
 * when focus was refused or a mute was asked for. Changes from the system arrive through
 * focusListener, which stores the new value first. A gain unmutes the main player and, on API 26
 * and later, mutes secondary players one second later; anything else mutes the main player.
 * audioFocusState is the one piece of state shared by every path, and it gates both requesting and
 * abandoning.
 */
package au.com.fenlelix.common

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import androidx.annotation.RequiresApi
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.audio.AudioAttributes as ExoAudioAttributes

class AudioFocusManager(
        context: Context,
        private val playerControl: PlayerControl
) {
    /**
     * Holds the last focus value from the system or a request, or NO_FOCUS; hasFocus reads only
     * this field.
     */
    private var audioFocusState = NO_FOCUS
    /**
     * Built on the first API 26 request and reused, so abandoning passes the same object that was
     * registered.
     */
    private var audioFocusRequest: AudioFocusRequest? = null
    private var audioAttributes = ExoAudioAttributes.DEFAULT
    /**
     * Null when the service is not an AudioManager; every call then becomes a no-op through ?. and
     * a request yields null.
     */
    private val audioManager: AudioManager? = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    private val focusListener = object : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            handleAudioFocusChange(focusChange)
        }
    }

    interface PlayerControl {
        fun setMainPlayerMuted(muted: Boolean)
        fun muteSecondaryPlayers()
    }

    private fun handleAudioFocusChange(focusChange: Int) {
        audioFocusState = focusChange
        if (hasFocus()) {
            playerControl.setMainPlayerMuted(false)
            if (Util.SDK_INT >= Build.VERSION_CODES.O) {
                // The no-arg Handler uses the calling thread's Looper, so the secondary mute runs
                // on that thread after MUTE_SECONDARY_PLAYERS_DELAY (1000 ms).
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        playerControl.muteSecondaryPlayers()
                    }
                }, MUTE_SECONDARY_PLAYERS_DELAY)
            }
        } else {
            // Any value outside the four gain constants, such as a transient loss, lands here and
            // mutes the main player.
            playerControl.setMainPlayerMuted(true)
            abandonAudioFocus()
        }
    }

    /**
     * NO_FOCUS (0) and every loss value map to false.
     */
    fun hasFocus(): Boolean =
            when (audioFocusState) {
                AudioManager.AUDIOFOCUS_GAIN,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE -> true
                else -> false
            }

    fun requestAudioFocus(mute: Boolean = false) {
        // Skipped while focus is held, so a repeated call neither re-requests nor applies its mute
        // flag.
        if (!hasFocus()) {
            val result = if (Util.SDK_INT >= Build.VERSION_CODES.O) requestAudioFocusV26() else requestAudioFocusDefault()
            // Any result other than GRANTED, including null from a missing AudioManager, leaves
            // the state at NO_FOCUS.
            audioFocusState = if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) AudioManager.AUDIOFOCUS_GAIN else NO_FOCUS
            // Example: granted with mute=true still mutes; refused always mutes, whatever mute is.
            playerControl.setMainPlayerMuted(!hasFocus() || mute)
        }
    }

    /**
     * Maps the ExoPlayer usage to a legacy stream type for the pre-26 API.
     */
    private fun requestAudioFocusDefault() =
            audioManager?.requestAudioFocus(
                    focusListener,
                    Util.getStreamTypeForAudioUsage(audioAttributes.usage),
                    AudioManager.AUDIOFOCUS_GAIN
            )

    @RequiresApi(Build.VERSION_CODES.O)
    private fun requestAudioFocusV26(): Int? {
        // Content type, flags and usage are taken from audioAttributes only when the request is
        // first built.
        if (audioFocusRequest == null) {
            val builder = AudioAttributes.Builder()
                    .setContentType(audioAttributes.contentType)
                    .setFlags(audioAttributes.flags)
                    .setUsage(audioAttributes.usage)
                    .build()

            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(builder)
                    .setWillPauseWhenDucked(false)
                    .setOnAudioFocusChangeListener(focusListener)
                    .build()
        }

        return audioManager?.requestAudioFocus(audioFocusRequest!!)
    }

    fun abandonAudioFocus() {
        // Resetting the state afterwards lets a later requestAudioFocus go through again.
        if (hasFocus()) {
            if (Util.SDK_INT >= Build.VERSION_CODES.O) {
                abandonAudioFocusV26()
            } else {
                abandonAudioFocusDefault()
            }

            audioFocusState = NO_FOCUS
        }
    }

    private fun abandonAudioFocusDefault() =
            audioManager?.abandonAudioFocus(focusListener)

    @RequiresApi(Build.VERSION_CODES.O)
    private fun abandonAudioFocusV26() =
            audioFocusRequest?.let { audioManager?.abandonAudioFocusRequest(audioFocusRequest!!) }

    companion object {
        private const val NO_FOCUS = 0
        private const val MUTE_SECONDARY_PLAYERS_DELAY = 1000L
    }
}

/*
 * Parcelable audio track description; groupIndex and trackIndex default to 0 when omitted.
 */
package au.com.velsarex.player.core.audio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AudioTrack(
    val mimeType: String,

    val groupIndex: Int = 0,

    val trackIndex: Int = 0,

    val language: String
) : Parcelable

/*
 * Parcelable text track with a nullable label and an index defaulting to 0.
 */
package au.com.velsarex.player.core.text

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TextTrack(

    val label: String?,

    val index: Int = 0,
) : Parcelable

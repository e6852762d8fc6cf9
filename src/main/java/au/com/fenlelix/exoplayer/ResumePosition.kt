/*
 * A Parcelable window index and position to resume from; both defaults are ExoPlayer's unset
 * markers.
 */
package au.com.fenlelix.exoplayer

import android.os.Parcelable
import com.google.android.exoplayer2.C
import kotlinx.parcelize.Parcelize

@Parcelize
data class ResumePosition(val resumeWindow: Int = C.INDEX_UNSET, val resumePosition: Long = C.TIME_UNSET) :
    Parcelable

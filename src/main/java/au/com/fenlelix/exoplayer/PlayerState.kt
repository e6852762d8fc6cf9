/*
 * An immutable pair of playWhenReady and playbackState; @Keep stops shrinking from removing it.
 */
package au.com.fenlelix.exoplayer

import androidx.annotation.Keep

@Keep
data class PlayerState(val playWhenReady: Boolean, val playbackState: Int)

/*
 * Maps error codes to user-facing string resources.
 */
package au.com.fenlelix.common

import android.content.Context

import androidx.annotation.StringRes

import au.com.fenlelix.utils.R

enum class PlayError(
    @StringRes val message: Int
) {
    INVALID_GEO_LOCATION(R.string.error_invalid_geo_location),
    SESSION_KICKED(R.string.error_session_kicked),
    UNKNOWN_PIP(R.string.error_unknown_video_pip),
    UNKNOWN(R.string.error_unknown_video);

    companion object {
        fun message(context: Context, error: String?, pip: Boolean = false): String =
            context.getString(
                try {
                    // Matching uses the exact, case-sensitive constant name. A null or unmatched
                    // code, such as session_kicked, falls back to UNKNOWN_PIP when pip is true and
                    // to UNKNOWN otherwise.
                    valueOf(error!!)
                } catch (e: Exception) {
                    if (pip) UNKNOWN_PIP else UNKNOWN
                }.message
            )
    }
}

/*
 * Lists the content display kinds, and decodeJsonValue maps lower-case, hyphenated JSON strings to
 * them.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
enum class ContentDisplayType {
    SHOW,
    EPISODE,
    FIXTURE_EVENT,
    FIXTURE_TEAMS,
    LIVE_FIXTURE_EVENT,
    LIVE_FIXTURE_NO_STATS,
    LIVE_FIXTURE_TEAMS,
    STANDARD,
    PLAYLIST,
    UNKNOWN;

    @Keep
    companion object {

        /**
         * Matching is exact and case-sensitive. Null or any unlisted string, such as "SHOW" or
         * "live-fixture-no-stats", yields UNKNOWN.
         */
        fun decodeJsonValue(value: String?): ContentDisplayType {
            return when (value) {
                "show" -> SHOW
                "episode" -> EPISODE
                "fixture-event" -> FIXTURE_EVENT
                "fixture-teams" -> FIXTURE_TEAMS
                "live-fixture-event" -> LIVE_FIXTURE_EVENT
                "live-fixture-teams" -> LIVE_FIXTURE_TEAMS
                "live-fixture-nostats" -> LIVE_FIXTURE_NO_STATS
                "standard" -> STANDARD
                "playlist" -> PLAYLIST
                else -> UNKNOWN
            }
        }
    }
}

package applink

import android.net.Uri

/**
 * Reads the app's links (https://host/section/...). The link types are those the main screen acts
 * on: 1 a live blog, 2 videos, 3 videos of a tag, 4 home, 5 a match, 6 news, 7 a news article,
 * 8 a player; 0 is a link it does not handle.
 */
class AppLinkParser {

    /** The tag of a videos link and the player of a player link. */
    data class AppLinkData(val tag: String?, val playerId: String?)

    companion object {
        private const val FIXTURE_MARKER = "CA:"

        private fun segments(url: String?): List<String> =
            if (url.isNullOrEmpty()) emptyList() else Uri.parse(url).pathSegments.map { it.lowercase() }

        @JvmStatic
        fun parseLinkType(url: String?): Int {
            val path = segments(url)
            val section = path.firstOrNull() ?: return 4
            return when {
                path.last() == "live-blog" -> 1
                section == "videos" || section == "video" -> if (parseAppLink(url).tag.isNullOrEmpty()) 2 else 3
                section == "matches" || section == "match" -> 5
                section == "news" -> if (path.size > 1) 7 else 6
                section == "players" || section == "player" -> 8
                section == "home" -> 4
                else -> 0
            }
        }

        /**
         * The number after CA: (for example CA:12345) or else the last numeric path segment; 0 when
         * the link names none.
         */
        @JvmStatic
        fun parseFixtureId(url: String?): Int {
            if (url.isNullOrEmpty()) return 0
            val marker = url.indexOf(FIXTURE_MARKER)
            val digits = if (marker >= 0) {
                url.substring(marker + FIXTURE_MARKER.length).takeWhile { it.isDigit() }
            } else {
                Uri.parse(url).pathSegments.lastOrNull { s -> s.isNotEmpty() && s.all { it.isDigit() } } ?: ""
            }
            return digits.toIntOrNull() ?: 0
        }

        @JvmStatic
        fun parsePlayerId(url: String?): String? {
            val path = Uri.parse(url ?: return null).pathSegments
            return if (path.size > 1 && (path[0] == "players" || path[0] == "player")) path[1] else null
        }

        /** The spId query parameter, which names the campaign a link came from. */
        @JvmStatic
        fun parseSpId(url: String?): String? =
            if (url.isNullOrEmpty()) null else Uri.parse(url).getQueryParameter("spId")

        /** A videos link names its tag as /videos/tag/NAME or with a tag parameter. */
        @JvmStatic
        fun parseAppLink(url: String?): AppLinkData {
            if (url.isNullOrEmpty()) return AppLinkData(null, null)
            val uri = Uri.parse(url)
            val path = uri.pathSegments
            val tagIndex = path.indexOf("tag")
            val tag = if (tagIndex >= 0 && tagIndex + 1 < path.size) path[tagIndex + 1] else uri.getQueryParameter("tag")
            return AppLinkData(tag, parsePlayerId(url) ?: uri.getQueryParameter("playerId"))
        }
    }
}

/*
 * Decodes a click-through type string and decides, for each type, whether a Video holds enough
 * data to be opened; types without an override always allow it.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
enum class ClickThroughType {

    CHANNEL,
    EVENT,
    EVENTCENTRE {
        override fun canBeOpened(video: Video) = video.let {
            val clickthrough = it.clickthrough
            // The non-null sportName check also proves that clickthrough is non-null, which allows
            // the plain accesses after it.
            clickthrough?.sportName != null && clickthrough.fixtureId != null && clickthrough.seriesId != null
        }
    },
    MATCHCENTRE {
        override fun canBeOpened(video: Video) = video.let {
            it.fixtureId != null && it.clickthrough?.sportId != null &&
                    Sport.decodeJsonValue(video.sport) != Sport.UNKNOWN
        }
    },
    SERIES,
    SHOW {
        // False when id is null, when children is null or empty, or when its first child has no
        // id.
        override fun canBeOpened(video: Video) =
                video.id?.let { video.children?.firstOrNull()?.id } != null
    },
    SHOWS {
        override fun canBeOpened(video: Video) = SHOW.canBeOpened(video)
    },
    SPORT,
    TEAM,
    UNKNOWN,
    VIDEO {
        override fun canBeOpened(video: Video) =
                video.isStreaming == true || video.isAfterTransmissionTime()
    };

    @Keep
    companion object {
        /**
         * Matching is case-sensitive, and null or any other string gives UNKNOWN.
         */
        fun decodeJsonValue(json: String?) = when (json) {
            "video" -> VIDEO
            "show" -> SHOW
            "shows" -> SHOWS
            "channel" -> CHANNEL
            "sport" -> SPORT
            "team" -> TEAM
            "event" -> EVENT
            "series" -> SERIES
            "matchcentre" -> MATCHCENTRE
            "eventcentre" -> EVENTCENTRE
            else -> UNKNOWN
        }
    }

    open fun canBeOpened(video: Video) = true
}

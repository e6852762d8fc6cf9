/*
 * Maps panel-type strings from JSON to category kinds and flags which kinds are carousels, with a
 * hand-written Moshi adapter that turns unrecognised strings into UNKNOWN instead of failing.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import androidx.annotation.Keep

@Keep
enum class CategoryType {

    @Json(name = "hero-carousel")
    HERO,
    @Json(name = "generic-carousel")
    STANDARD,
    @Json(name = "finite-carousel")
    FINITE_CAROUSEL,
    @Json(name = "relatedplayer-carousel")
    RELATEDPLAYER_CAROUSEL,
    @Json(name = "season-filter-tags")
    SEASON_FILTER_TAGS {
        override val isCarousel = false
    },
    @Json(name = "tag-list")
    EVENT_CENTRE_FILTER_TAGS {
        override val isCarousel = false
    },
    UNKNOWN;

    /**
     * True by default, and only the two filter-tag constants override it to false.
     */
    open val isCarousel = true

    class CategoryTypeMoshiAdapter : JsonAdapter<CategoryType>() {
        /**
         * A null reader decodes to UNKNOWN. Both no-loop-carousel and generic-carousel become
         * STANDARD, so a no-loop value written back comes out as generic-carousel.
         */
        override fun fromJson(reader: JsonReader?) =
            when (reader?.nextString()) {
                "hero-carousel" -> HERO
                "no-loop-carousel" -> STANDARD
                "generic-carousel" -> STANDARD
                "finite-carousel" -> FINITE_CAROUSEL
                "relatedplayer-carousel" -> RELATEDPLAYER_CAROUSEL
                "tag-list" -> EVENT_CENTRE_FILTER_TAGS
                "season-filter-tags" -> SEASON_FILTER_TAGS
                else -> UNKNOWN
            }

        override fun toJson(writer: JsonWriter?, value: CategoryType?) {
            writer?.value(
                when (value) {
                    HERO -> "hero-carousel"
                    STANDARD -> "generic-carousel"
                    FINITE_CAROUSEL -> "finite-carousel"
                    RELATEDPLAYER_CAROUSEL -> "relatedplayer-carousel"
                    EVENT_CENTRE_FILTER_TAGS -> "tag-list"
                    SEASON_FILTER_TAGS -> "season-filter-tags"
                    else -> value.toString()
                }
            )
        }
    }
}

/*
 * Holds one video item that Moshi decodes from JSON through a generated adapter, with @Json
 * renaming the hyphenated keys, and that Android passes between components as a Parcelable.
 * writeToParcel writes every property in a fixed order, and Creator.createFromParcel reads them
 * back in exactly that order. There is no field tagging, so a property added or moved must change
 * at the same position in both methods. Nullable objects, enums, arrays and boxed numbers are
 * preceded by a 0/1 presence int. Equality and hashing use only id, and the remaining members
 * derive milliseconds, image URLs and playback choices from the stored fields.
 */
package au.com.fenlelix.network.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.DateTime

/**
 * Represents a video.
 */
@SuppressLint("ParcelCreator") // CREATOR is declared in the companion object
@JsonClass(generateAdapter = true)
data class Video(
    val id: String? = null,
    var sport: String? = null,
    val title: String = "Title",
    val description: String? = null,

    @Json(name = "description-short")
    val descriptionShort: String? = null,

    var parentType: ParentType? = null,
    var categoryId: String = "",
    var videoUrl: String = "",

    @Json(name = "image-pack")
    val imagePack: String? = "",

    val images: Image? = null,
    var bgImageUrl: String = "",

    val cardImageUrl: String = "",

    val seekable: Boolean = true,
    val studio: String = "ExampleStudio",

    @Json(name = "timestamp")
    val startDate: DateTime? = DateTime.now(),

    // in seconds
    val duration: Double = 0.0,

    val watchedPosition: Double = 0.0,

    @Json(name = "bif-hd-url")
    val hdBifUrl: String? = null,

    @Json(name = "bif-sd-url")
    val sdBifUrl: String? = null,

    val assetType: String? = null,

    val transmissionTime: DateTime? = null,
    val preCheckTime: DateTime? = null,

    val categoryType: VideoCategoryType? = VideoCategoryType.VIDEO,

    var stats: Stats? = null,

    var relatedVideoCategoriesUrl: String? = null,

    var contentDisplay: ContentDisplay? = null,

    val category: Category? = null,

    val children: Array<Video>? = null,

    val seasonNo: Int? = null,

    val episodeNo: Int? = null,

    @Json(name = "fixture-id")
    var fixtureId: String? = null,

    var contentType: String? = "",

    val isLive: Boolean? = false,

    @Json(name = "linear-provider")
    val linearProvider: String? = "",

    @Json(name = "series-name")
    val seriesName: String? = "",

    val isStreaming: Boolean? = null,

    val relatedAssets: Array<RelatedAsset>? = null,

    var assetIdForPlayback: String? = null,

    /* The current x position of this video in a grid */
    var posX: Int = 0,

    /* The current y position of this video in a grid */
    var posY: Int = 0,

    var categoryLabel: String = "",

    var pageLabel: String = "",

    /* Video resume source */
    var watchFrom: WatchFrom = WatchFrom.START,

    /* Click through source */
    var clickthrough: Clickthrough? = null,

    val ssai: Boolean? = false

) : Parcelable {

    // @Keep stops code shrinking from removing or renaming this class, which is reached only
    // through the CREATOR field below.
    @Keep
    class Creator : Parcelable.Creator<Video> {
        /**
         * Rebuilds the video by calling the constructor positionally, and each argument consumes
         * exactly what the matching write produced. The non-null String properties use !! because
         * writeToParcel always writes a value for them, so a parcel holding null there throws
         * NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): Video {
            return Video(
                parcel.readString(),                // id: String?
                parcel.readString(),                // sport: String?
                parcel.readString()!!,              // title: String
                parcel.readString(),                // description: String?
                parcel.readString(),                // descriptionShort: String?
                if (parcel.readInt() == 0) {        // ParentType?
                    // A presence int of 0 means the writer saw null and wrote nothing further for
                    // this property, so the next read belongs to categoryId.
                    null
                } else {
                    // Enums travel by constant name, and valueOf throws IllegalArgumentException
                    // if the name is no longer a constant of ParentType.
                    ParentType.valueOf(parcel.readString()!!)
                },
                parcel.readString()!!,               // categoryId: String
                parcel.readString()!!,               // videoUrl: String
                parcel.readString(),                 // imagePack: String?
                if (parcel.readInt() == 0) {         // Image?
                    null
                } else {
                    // The nested Image reads its own fields from the same parcel, advancing the
                    // position past them before bgImageUrl is read.
                    Image.CREATOR.createFromParcel(parcel)
                },
                parcel.readString()!!,               // bgImageUrl: String
                parcel.readString()!!,               // cardImageUrl: String
                parcel.readInt() != 0,               // seekable: Boolean
                parcel.readString()!!,               // studio: String
                parcel.readSerializable() as DateTime?, // startDate: DateTime?

                parcel.readDouble(),                 // duration: Double
                parcel.readDouble(),                 // watchedPosition: Double
                parcel.readString(),                 // hdBifUrl: String?
                parcel.readString(),                 // sdBifUrl: String?
                parcel.readString(),                 // assetType: String?
                parcel.readSerializable() as DateTime?, // transmissionTime: DateTime?
                parcel.readSerializable() as DateTime?, // preCheckTime: DateTime?
                if (parcel.readInt() == 0) {         // categoryType: VideoCategoryType?
                    null
                } else {
                    VideoCategoryType.valueOf(parcel.readString()!!)
                },
                if (parcel.readInt() == 0) {         // stats Stats?
                    null
                } else {
                    Stats.CREATOR.createFromParcel(parcel)
                },

                parcel.readString(),                 // relatedVideoCategoriesUrl: String?
                if (parcel.readInt() == 0) {         // contentDisplay: ContentDisplay?
                    null
                } else {
                    ContentDisplay.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {         // category: Category?
                    null
                } else {
                    Category.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {         // children: Array<Video>?
                    null
                } else {
                    // The element count follows the presence flag; for example the ints 1, 2 are
                    // followed by two complete child Video records.
                    val count = parcel.readInt()
                    Array(count) {
                        // Recursive, because each child record can itself carry a children array.
                        Video.CREATOR.createFromParcel(parcel)
                    }
                },
                if (parcel.readInt() == 0) {         // Season no: Int?
                    null
                } else {
                    // The flag is what separates a null season from season 0, since both would
                    // otherwise be a bare int.
                    parcel.readInt()
                },
                if (parcel.readInt() == 0) {         // Episode no: Int?
                    null
                } else {
                    parcel.readInt()
                },
                parcel.readString(),                 // fixtureId: String?
                parcel.readString(),                 // contentType: String?
                if (parcel.readInt() == 0) {         // Is live event: Boolean?
                    null
                } else {
                    // A Boolean? takes two ints, so true is 1,1, false is 1,0 and null is a single
                    // 0.
                    parcel.readInt() != 0
                },
                parcel.readString(),                 // linearProvider: String?
                parcel.readString(),                 // series name: String?
                if (parcel.readInt() == 0) {         // isStreaming: Boolean?
                    null
                } else {
                    parcel.readInt() != 0
                },
                if (parcel.readInt() == 0) {            // relatedAssets: Array<RelatedAsset>?
                    null
                } else {
                    val count = parcel.readInt()
                    Array(count) {
                        RelatedAsset.CREATOR.createFromParcel(parcel)
                    }
                },
                parcel.readString(),                    // assetIdForPlayback
                parcel.readInt(),                       // posX
                parcel.readInt(),                       // posY
                parcel.readString()!!,                  // categoryLabel
                parcel.readString()!!,                  // pageLabel
                enumValueOf<WatchFrom>(parcel.readString()!!),
                if (parcel.readInt() == 0) {            // clickThrough
                    null
                } else {
                    Clickthrough.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {            // ssai: Boolean?
                    null
                } else {
                    // ssai is the last value in the parcel, matching the end of writeToParcel.
                    parcel.readInt() != 0
                },
            )
        }

        /**
         * Returns an array of nulls, which the Parcelable.Creator contract allows the framework to
         * fill in.
         */
        override fun newArray(size: Int): Array<Video?> {
            return arrayOfNulls(size)
        }
    }

    @Keep
    companion object {
        /**
         * The default location for getBgImageUrl.
         */
        const val IMAGE_LOCATION_STANDARD_CAROUSEL = "carousel-item"
        const val IMAGE_LOCATION_HERO_DEFAULT = "hero-default"
        const val IMAGE_LOCATION_FIXTURE_POSTER_DEFAULT_MOBILE = "fixture-poster-default-mobile"
        /**
         * The dollar sign is escaped, so this is the literal text ${LOCATION} that appears in
         * bgImageUrl templates rather than a Kotlin string template.
         */
        private const val IMAGE_TEMPLATE_LOCATION_TOKEN = "\${LOCATION}"

        @JvmField
        val CREATOR: Parcelable.Creator<Video> = Creator()

        /**
         * One shared instance built entirely from defaults, so its id is null and isPlaceholder
         * returns true for it.
         */
        val EMPTY: Video = Video()

        /**
         * Passes a null id, so the result counts as a placeholder. startDate is not named, so it
         * takes the DateTime.now() default at call time.
         */
        fun placeholder(title: String) = Video(null, null, title, null, null, assetType = null, transmissionTime = null, preCheckTime = null, children = null, seasonNo = null, episodeNo = null, relatedVideoCategoriesUrl = null, contentDisplay = null)
    }

    /**
     * @return the related assets that have the relation type of "camera", sorted in
     * increasing id order.
     */
    val normalisedRelatedAssets: List<RelatedAsset>
        get() = relatedAssets?.let { assets ->
            assets
                .filter { it.relationType.equals("camera", true) }
                .sortedBy { it.id }
                .toList()
        } ?: emptyList()

    // Appends the width, then substitutes the location. For example, with width 640 the template
    // img/${LOCATION}?q=1 becomes img/carousel-item?q=1&imwidth=640. The width is always appended
    // with & whatever bgImageUrl contains.
    fun getBgImageUrl(width: Int, location: String = IMAGE_LOCATION_STANDARD_CAROUSEL): String {
        return (bgImageUrl + "&imwidth=$width")
            .replace(IMAGE_TEMPLATE_LOCATION_TOKEN, location)
    }

    // 0 means the parcel holds no file descriptors.
    override fun describeContents() = 0

    // Only id is compared, overriding the data class equality. Two videos with different titles
    // but the same id are equal, and so are any two videos with a null id.
    override fun equals(other: Any?): Boolean {
        return other is Video && id == other.id
    }

    // Converts seconds to milliseconds and truncates toward zero, so 12.3456 becomes 12345. Values
    // beyond the Int range clamp to Int.MAX_VALUE.
    val durationMS get() = (duration * 1000).toInt()

    val watchedPositionMS get() = (watchedPosition * 1000).toInt()

    // Kept consistent with equals by hashing only id, and the nullable hashCode extension returns
    // 0 for a null id.
    override fun hashCode(): Int {
        return id.hashCode()
    }

    // Joda treats a null argument as the current moment, so a null transmissionTime yields false.
    fun isAfterTransmissionTime(): Boolean {
        return DateTime.now().isAfter(transmissionTime)
    }

    // A null clickthrough compares null with VIDEO, which gives false.
    fun isClickThroughVideo(): Boolean {
        return this.clickthrough?.type == ClickThroughType.VIDEO
    }

    // A placeholder is recognised solely by a null id, as produced by placeholder() and EMPTY.
    fun isPlaceholder(): Boolean {
        return id == null
    }

    fun isRaceView(): Boolean {
        return isStreaming ?: false &&
            normalisedRelatedAssets.isNotEmpty() &&
            !(this.clickthrough?.multiview.isNullOrBlank())
    }

    // Only an explicit true gives LIVE; both null and false start from the beginning.
    val watchFromStream: WatchFrom
        get() = if (isStreaming == true) WatchFrom.LIVE else WatchFrom.START

    // Maps the raw sport string through Sport.decodeJsonValue and answers true for exactly the six
    // listed sports.
    fun isStatsAPISupported() =
        when (Sport.decodeJsonValue(sport)) {
            Sport.AFL,
            Sport.LEAGUE,
            Sport.FOOTBALL,
            Sport.RUGBY,
            Sport.CRICKET,
            Sport.MOTOR -> true
            else -> false
        }

    // A compact form with four fields, unlike the generated data class toString, which lists every
    // property including nested arrays.
    fun toStringShort(): String {
        return "Video(id=$id,sport=$sport,title=$title,url=$videoUrl)"
    }

    // The order of every write here is the contract that Creator.createFromParcel depends on.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(sport)
        out.writeString(title)
        out.writeString(description)
        out.writeString(descriptionShort)
        if (parentType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // !! is needed because parentType is a var, which Kotlin will not smart-cast after the
            // null check; the val images below is smart-cast without it.
            out.writeString(parentType!!.name)
        }
        out.writeString(categoryId)
        out.writeString(videoUrl)
        out.writeString(imagePack)
        if (images == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            images.writeToParcel(out, flags)
        }
        out.writeString(bgImageUrl)
        out.writeString(cardImageUrl)
        out.writeInt(if (seekable) 1 else 0)
        out.writeString(studio)
        // writeSerializable relies on Joda DateTime being Serializable, and the reader casts the
        // result back to DateTime?.
        out.writeSerializable(startDate)

        out.writeDouble(duration)
        out.writeDouble(watchedPosition)
        out.writeString(hdBifUrl)
        out.writeString(sdBifUrl)
        out.writeString(assetType)
        out.writeSerializable(transmissionTime)
        out.writeSerializable(preCheckTime)
        if (categoryType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(categoryType!!.name)
        }
        if (stats == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            stats!!.writeToParcel(out, flags)
        }

        out.writeString(relatedVideoCategoriesUrl)

        if (contentDisplay == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            contentDisplay!!.writeToParcel(out, flags)
        }

        if (category == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            category.writeToParcel(out, flags)
        }
        if (children == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            val count = children.size
            // The size is written before the elements so the reader can allocate the array up
            // front.
            out.writeInt(count)
            for (child in children) {
                child.writeToParcel(out, flags)
            }
        }

        if (seasonNo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(seasonNo)
        }

        if (episodeNo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(episodeNo)
        }

        out.writeString(fixtureId)
        out.writeString(contentType)

        if (isLive == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // isLive is a val, so the null check smart-casts it to Boolean here.
            out.writeInt(if (isLive) 1 else 0)
        }
        out.writeString(linearProvider)
        out.writeString(seriesName)
        if (isStreaming == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isStreaming) 1 else 0)
        }
        if (relatedAssets == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(relatedAssets.size)
            for (i in relatedAssets) {
                i.writeToParcel(out, flags)
            }
        }
        out.writeString(assetIdForPlayback)

        out.writeInt(posX)
        out.writeInt(posY)
        out.writeString(categoryLabel)
        out.writeString(pageLabel)
        // watchFrom is non-null, so it is written by name with no presence flag, and the reader
        // restores it with enumValueOf.
        out.writeString(watchFrom.name)
        if (clickthrough == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            clickthrough!!.writeToParcel(out, flags)
        }
        // Any new property must be appended after this block, with a matching read added at the
        // end of createFromParcel.
        if (ssai == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (ssai) 1 else 0)
        }
    }
}

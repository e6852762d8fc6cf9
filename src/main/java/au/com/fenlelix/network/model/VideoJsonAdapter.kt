/*
 * Converts a Video to and from a JSON object with Moshi, using one child adapter per property type
 * that is resolved from the Moshi instance when the adapter is built. fromJson matches each key
 * against a fixed option list by index and decodes the value with the matching child adapter. It
 * rejects an explicit null for a non-null property and clears one bit per key seen across two int
 * masks. When every key was seen it calls Video's constructor directly; otherwise it calls, by
 * reflection, the constructor that takes the masks, caching it in a volatile field. toJson writes
 * every property back in the same key order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as Util2
import org.joda.time.DateTime

/**
 * Uses the Moshi instance only to resolve child adapters in the initializers below; it is a plain
 * constructor parameter, so the adapter keeps no reference to it.
 */
class VideoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Video>() {
    /**
     * The position of each name in this list is the index selectName returns, so it must stay
     * aligned with the when branches in fromJson and with the bit each branch clears. The key
     * timestamp at index 14 fills the startDate property, and hyphenated keys such as bif-hd-url
     * or fixture-id map to camel-case properties.
     */
    private val options = JsonReader.Options.of("id", "sport", "title", "description",
            "description-short", "parentType", "categoryId", "videoUrl", "image-pack", "images",
            "bgImageUrl", "cardImageUrl", "seekable", "studio", "timestamp", "duration",
            "watchedPosition", "bif-hd-url", "bif-sd-url", "assetType", "transmissionTime",
            "preCheckTime", "categoryType", "stats", "relatedVideoCategoriesUrl", "contentDisplay",
            "category", "children", "seasonNo", "episodeNo", "fixture-id", "contentType", "isLive",
            "linear-provider", "series-name", "isStreaming", "relatedAssets", "assetIdForPlayback",
            "posX", "posY", "categoryLabel", "pageLabel", "watchFrom", "clickthrough", "ssai")

    /**
     * One instance serves every nullable String property, including id, sport, description,
     * image-pack, the bif URLs, fixture-id and others, so changing it affects all of those keys at
     * once.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "id")

    /**
     * Serves the String properties that fromJson treats as required: title, categoryId, videoUrl,
     * bgImageUrl, cardImageUrl, studio, categoryLabel and pageLabel. Their null checks sit in
     * fromJson, not here.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "title")

    private val nullableParentTypeAdapter =
            moshi.adapter<ParentType?>(ParentType::class.java, emptySet(), "parentType")

    private val nullableImageAdapter = moshi.adapter<Image?>(Image::class.java, emptySet(), "images")

    /**
     * Resolved for the primitive boolean type and used only for seekable, unlike
     * nullableBooleanAdapter, which is resolved for the boxed type.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(),
            "seekable")

    /**
     * Shared by the three DateTime properties: startDate (key timestamp), transmissionTime and
     * preCheckTime. How a DateTime is written as JSON depends on whatever adapter the Moshi
     * instance supplies.
     */
    private val nullableDateTimeAdapter =
            moshi.adapter<DateTime?>(DateTime::class.java, emptySet(), "startDate")

    /**
     * Resolved for the primitive double type and shared by duration and watchedPosition, both of
     * which reject an explicit null.
     */
    private val doubleAdapter = moshi.adapter<Double>(Double::class.javaPrimitiveType, emptySet(),
            "duration")

    private val nullableVideoCategoryTypeAdapter =
            moshi.adapter<VideoCategoryType?>(VideoCategoryType::class.java, emptySet(),
            "categoryType")

    private val nullableStatsAdapter = moshi.adapter<Stats?>(Stats::class.java, emptySet(), "stats")

    private val nullableContentDisplayAdapter =
            moshi.adapter<ContentDisplay?>(ContentDisplay::class.java, emptySet(), "contentDisplay")

    private val nullableCategoryAdapter = moshi.adapter<Category?>(Category::class.java, emptySet(),
            "category")

    /**
     * Nested objects under children are decoded by whatever adapter the Moshi instance resolves
     * for Video, so a tree of videos is read recursively to any depth the JSON holds.
     */
    private val nullableArrayOfVideoAdapter =
            moshi.adapter<Array<Video>?>(Types.arrayOf(Video::class.java), emptySet(), "children")

    /**
     * Boxed Int, so seasonNo and episodeNo may be null, whereas intAdapter below is resolved for
     * the primitive type used by posX and posY.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(),
            "seasonNo")

    /**
     * Boxed Boolean shared by isLive, isStreaming and ssai, which may all be null.
     */
    private val nullableBooleanAdapter =
            moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "isLive")

    private val nullableArrayOfRelatedAssetAdapter =
            moshi.adapter<Array<RelatedAsset>?>(Types.arrayOf(RelatedAsset::class.java), emptySet(),
            "relatedAssets")

    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "posX")

    /**
     * Non-null WatchFrom; fromJson throws if the watchFrom key carries an explicit null.
     */
    private val watchFromAdapter = moshi.adapter<WatchFrom>(WatchFrom::class.java, emptySet(),
            "watchFrom")

    private val nullableClickthroughAdapter =
            moshi.adapter<Clickthrough?>(Clickthrough::class.java, emptySet(), "clickthrough")

    @Volatile
    private var constructorRef: Constructor<Video>? = null

    /**
     * The capacity 27 is the exact length of the result: 21 characters for GeneratedJsonAdapter(,
     * 5 for Video and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(27) {
            append("GeneratedJsonAdapter(").append("Video").append(')')
        }

    /**
     * Reads one JSON object into a Video; the reader must be positioned at the start of an object,
     * and the whole object, including unknown keys, is consumed before returning.
     */
    override fun fromJson(reader: JsonReader): Video {
        // _mask0 tracks option indices 0 to 31 and _mask1 tracks indices 32 to 44, one bit per
        // index; starting at -1 sets every bit, meaning that no key has been seen yet.
        var _mask0 = -1
        var _mask1 = -1
        // Consumes the opening brace; if the next token is not an object, Moshi's reader throws
        // before any field is read.
        reader.beginObject()
        var id: String? = null
        var sport: String? = null
        var title: String? = null
        var description: String? = null
        var descriptionShort: String? = null
        var parentType: ParentType? = null
        var categoryId: String? = null
        var videoUrl: String? = null
        var imagePack: String? = null
        var images: Image? = null
        var bgImageUrl: String? = null
        var cardImageUrl: String? = null
        // Starts non-null because seekable fills a primitive boolean parameter of the reflective
        // constructor, where a null argument could not be unboxed; the value is only a placeholder
        // while bit 12 of _mask0 stays set.
        var seekable: Boolean? = false
        var studio: String? = null
        var startDate: DateTime? = null
        // Same placeholder reasoning as seekable: duration and watchedPosition fill primitive
        // double parameters in the reflective call.
        var duration: Double? = 0.0
        var watchedPosition: Double? = 0.0
        var hdBifUrl: String? = null
        var sdBifUrl: String? = null
        var assetType: String? = null
        var transmissionTime: DateTime? = null
        var preCheckTime: DateTime? = null
        var categoryType: VideoCategoryType? = null
        var stats: Stats? = null
        var relatedVideoCategoriesUrl: String? = null
        var contentDisplay: ContentDisplay? = null
        var category: Category? = null
        var children: Array<Video>? = null
        var seasonNo: Int? = null
        var episodeNo: Int? = null
        var fixtureId: String? = null
        var contentType: String? = null
        var isLive: Boolean? = null
        var linearProvider: String? = null
        var seriesName: String? = null
        var isStreaming: Boolean? = null
        var relatedAssets: Array<RelatedAsset>? = null
        var assetIdForPlayback: String? = null
        // posX and posY fill primitive int parameters of the reflective constructor, so they also
        // start at 0 rather than null.
        var posX: Int? = 0
        var posY: Int? = 0
        var categoryLabel: String? = null
        var pageLabel: String? = null
        var watchFrom: WatchFrom? = null
        var clickthrough: Clickthrough? = null
        var ssai: Boolean? = null
        while (reader.hasNext()) {
            // Returns the index of the current key in options, or -1 for a key not in the list;
            // the index picks the branch and therefore the bit to clear.
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    // Clears bit 0. Each later branch clears the bit equal to its option index
                    // modulo 32. For example, index 5 (parentType) ANDs with 0xffffffdf, which has
                    // only bit 5 unset.
                    _mask0 = _mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    sport = nullableStringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    title = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a property that Video declares non-null fails here
                    // with an exception naming the property and the reader's path; every later
                    // required key repeats this check before clearing its bit.
                    if (title == null) {
                        throw Util2.unexpectedNull("title", "title", reader)
                    }
                    _mask0 = _mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    descriptionShort = nullableStringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    parentType = nullableParentTypeAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    categoryId = stringAdapter.fromJson(reader)
                    if (categoryId == null) {
                        throw Util2.unexpectedNull("categoryId", "categoryId", reader)
                    }
                    _mask0 = _mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    videoUrl = stringAdapter.fromJson(reader)
                    if (videoUrl == null) {
                        throw Util2.unexpectedNull("videoUrl", "videoUrl", reader)
                    }
                    _mask0 = _mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    imagePack = nullableStringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    images = nullableImageAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    bgImageUrl = stringAdapter.fromJson(reader)
                    if (bgImageUrl == null) {
                        throw Util2.unexpectedNull("bgImageUrl", "bgImageUrl", reader)
                    }
                    _mask0 = _mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    cardImageUrl = stringAdapter.fromJson(reader)
                    if (cardImageUrl == null) {
                        throw Util2.unexpectedNull("cardImageUrl", "cardImageUrl", reader)
                    }
                    _mask0 = _mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    seekable = booleanAdapter.fromJson(reader)
                    if (seekable == null) {
                        throw Util2.unexpectedNull("seekable", "seekable", reader)
                    }
                    _mask0 = _mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    studio = stringAdapter.fromJson(reader)
                    if (studio == null) {
                        throw Util2.unexpectedNull("studio", "studio", reader)
                    }
                    _mask0 = _mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    // The JSON key is timestamp, but the value is stored as startDate, matching
                    // the name toJson writes back.
                    startDate = nullableDateTimeAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    duration = doubleAdapter.fromJson(reader)
                    if (duration == null) {
                        throw Util2.unexpectedNull("duration", "duration", reader)
                    }
                    _mask0 = _mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    watchedPosition = doubleAdapter.fromJson(reader)
                    if (watchedPosition == null) {
                        throw Util2.unexpectedNull("watchedPosition", "watchedPosition",
                                reader)
                    }
                    _mask0 = _mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    hdBifUrl = nullableStringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    sdBifUrl = nullableStringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    assetType = nullableStringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    transmissionTime = nullableDateTimeAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    preCheckTime = nullableDateTimeAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    categoryType = nullableVideoCategoryTypeAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    stats = nullableStatsAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xff7fffff.toInt()
                }
                24 -> {
                    relatedVideoCategoriesUrl = nullableStringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfeffffff.toInt()
                }
                25 -> {
                    contentDisplay = nullableContentDisplayAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfdffffff.toInt()
                }
                26 -> {
                    category = nullableCategoryAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfbffffff.toInt()
                }
                27 -> {
                    // Only the presence of the key matters to the mask. A children value of null
                    // still clears bit 27 and passes null to Video, rather than leaving Video's
                    // default in place.
                    children = nullableArrayOfVideoAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xf7ffffff.toInt()
                }
                28 -> {
                    seasonNo = nullableIntAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xefffffff.toInt()
                }
                29 -> {
                    episodeNo = nullableIntAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xdfffffff.toInt()
                }
                30 -> {
                    fixtureId = nullableStringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xbfffffff.toInt()
                }
                31 -> {
                    contentType = nullableStringAdapter.fromJson(reader)
                    // Bit 31 is the sign bit of an Int, so clearing it needs only the positive
                    // literal 0x7fffffff, with no toInt conversion.
                    _mask0 = _mask0 and 0x7fffffff
                }
                32 -> {
                    isLive = nullableBooleanAdapter.fromJson(reader)
                    // From option index 32 on, bits restart at 0 in the second mask, so isLive
                    // clears bit 0 of _mask1.
                    _mask1 = _mask1 and 0xfffffffe.toInt()
                }
                33 -> {
                    linearProvider = nullableStringAdapter.fromJson(reader)
                    _mask1 = _mask1 and 0xfffffffd.toInt()
                }
                34 -> {
                    seriesName = nullableStringAdapter.fromJson(reader)
                    _mask1 = _mask1 and 0xfffffffb.toInt()
                }
                35 -> {
                    isStreaming = nullableBooleanAdapter.fromJson(reader)
                    _mask1 = _mask1 and 0xfffffff7.toInt()
                }
                36 -> {
                    relatedAssets = nullableArrayOfRelatedAssetAdapter.fromJson(reader)
                    _mask1 = _mask1 and 0xffffffef.toInt()
                }
                37 -> {
                    assetIdForPlayback = nullableStringAdapter.fromJson(reader)
                    _mask1 = _mask1 and 0xffffffdf.toInt()
                }
                38 -> {
                    posX = intAdapter.fromJson(reader)
                    if (posX == null) {
                        throw Util2.unexpectedNull("posX", "posX", reader)
                    }
                    _mask1 = _mask1 and 0xffffffbf.toInt()
                }
                39 -> {
                    posY = intAdapter.fromJson(reader)
                    if (posY == null) {
                        throw Util2.unexpectedNull("posY", "posY", reader)
                    }
                    _mask1 = _mask1 and 0xffffff7f.toInt()
                }
                40 -> {
                    categoryLabel = stringAdapter.fromJson(reader)
                    if (categoryLabel == null) {
                        throw Util2.unexpectedNull("categoryLabel", "categoryLabel", reader)
                    }
                    _mask1 = _mask1 and 0xfffffeff.toInt()
                }
                41 -> {
                    pageLabel = stringAdapter.fromJson(reader)
                    if (pageLabel == null) {
                        throw Util2.unexpectedNull("pageLabel", "pageLabel", reader)
                    }
                    _mask1 = _mask1 and 0xfffffdff.toInt()
                }
                42 -> {
                    watchFrom = watchFromAdapter.fromJson(reader)
                    if (watchFrom == null) {
                        throw Util2.unexpectedNull("watchFrom", "watchFrom", reader)
                    }
                    _mask1 = _mask1 and 0xfffffbff.toInt()
                }
                43 -> {
                    clickthrough = nullableClickthroughAdapter.fromJson(reader)
                    _mask1 = _mask1 and 0xfffff7ff.toInt()
                }
                44 -> {
                    ssai = nullableBooleanAdapter.fromJson(reader)
                    // ssai at index 44 clears bit 12, the highest bit _mask1 uses; bits 13 to 31
                    // are never touched and stay set.
                    _mask1 = _mask1 and 0xffffefff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName only consumes the key, so skipValue is also needed to step over the
                    // value, whether scalar, array or object; otherwise the next selectName would
                    // land on a value.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace. This runs only after hasNext reports no more keys, so every
        // key has been read or skipped by then.
        reader.endObject()
        // If all 32 keys of the first group were seen, _mask0 is 0. If all 13 keys of the second
        // group were seen, _mask1 has bits 0 to 12 cleared, giving 0xffffe000. For example, JSON
        // lacking only ssai leaves _mask1 at 0xfffff000, which fails this test and takes the
        // reflective path with bit 12 still set.
        if (_mask0 == 0 && _mask1 == 0xffffe000.toInt()) {
            // Every key was seen here, so each required local passed its null check in the loop
            // and the non-null assertions below cannot fail.
            return Video(
                id = id,
                sport = sport,
                title = title!!,
                description = description,
                descriptionShort = descriptionShort,
                parentType = parentType,
                categoryId = categoryId!!,
                videoUrl = videoUrl!!,
                imagePack = imagePack,
                images = images,
                bgImageUrl = bgImageUrl!!,
                cardImageUrl = cardImageUrl!!,
                seekable = seekable!!,
                studio = studio!!,
                startDate = startDate,
                duration = duration!!,
                watchedPosition = watchedPosition!!,
                hdBifUrl = hdBifUrl,
                sdBifUrl = sdBifUrl,
                assetType = assetType,
                transmissionTime = transmissionTime,
                preCheckTime = preCheckTime,
                categoryType = categoryType,
                stats = stats,
                relatedVideoCategoriesUrl = relatedVideoCategoriesUrl,
                contentDisplay = contentDisplay,
                category = category,
                children = children,
                seasonNo = seasonNo,
                episodeNo = episodeNo,
                fixtureId = fixtureId,
                contentType = contentType,
                isLive = isLive,
                linearProvider = linearProvider,
                seriesName = seriesName,
                isStreaming = isStreaming,
                relatedAssets = relatedAssets,
                assetIdForPlayback = assetIdForPlayback,
                posX = posX!!,
                posY = posY!!,
                categoryLabel = categoryLabel!!,
                pageLabel = pageLabel!!,
                watchFrom = watchFrom!!,
                clickthrough = clickthrough,
                ssai = ssai
            )
        } else {
            // This branch runs when at least one key was missing. It uses Kotlin's
            // default-argument constructor, which takes every Video property in declaration order,
            // then the two masks and the marker. For each bit still set, Video's declared default
            // replaces the passed value. Adding, removing or reordering a Video property therefore
            // requires matching changes to this type list, to options, to the when branches, to
            // the masks and to the newInstance arguments.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                    Video::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, ParentType::class.java, String::class.java, String::class.java, String::class.java, Image::class.java, String::class.java, String::class.java, Boolean::class.java, String::class.java, DateTime::class.java, Double::class.java, Double::class.java, String::class.java, String::class.java, String::class.java, DateTime::class.java, DateTime::class.java, VideoCategoryType::class.java, Stats::class.java, String::class.java, ContentDisplay::class.java, Category::class.java, Array<Video>::class.java, Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, String::class.java, Boolean::class.javaObjectType, String::class.java, String::class.java, Boolean::class.javaObjectType, Array<RelatedAsset>::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, String::class.java, WatchFrom::class.java, Clickthrough::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util2.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Caches the lookup so that later partial objects skip the reflective search;
                    // the full-key path never touches the cache.
                    this.constructorRef = it
                }
            // Arguments must follow the parameter order of the type list above exactly. The masks
            // come last but one, and null fills the marker slot. Locals for missing keys are still
            // passed, but they are ignored wherever their bit is set.
            return localConstructor.newInstance(
                id,
                sport,
                title,
                description,
                descriptionShort,
                parentType,
                categoryId,
                videoUrl,
                imagePack,
                images,
                bgImageUrl,
                cardImageUrl,
                seekable,
                studio,
                startDate,
                duration,
                watchedPosition,
                hdBifUrl,
                sdBifUrl,
                assetType,
                transmissionTime,
                preCheckTime,
                categoryType,
                stats,
                relatedVideoCategoriesUrl,
                contentDisplay,
                category,
                children,
                seasonNo,
                episodeNo,
                fixtureId,
                contentType,
                isLive,
                linearProvider,
                seriesName,
                isStreaming,
                relatedAssets,
                assetIdForPlayback,
                posX,
                posY,
                categoryLabel,
                pageLabel,
                watchFrom,
                clickthrough,
                ssai,
                _mask0,
                _mask1,
                null
            )
        }
    }

    /**
     * Writes a Video as one JSON object whose keys match the names fromJson accepts, so output
     * from this method can be read back by fromJson.
     */
    override fun toJson(writer: JsonWriter, value: Video?): Unit {
        // Only a non-null Video can be written; callers that may hold null must use the nullSafe
        // wrapper named in the message.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including null ones. Whether a null value appears in the
        // output or is dropped together with its name depends on the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("sport")
        nullableStringAdapter.toJson(writer, value.sport)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("description-short")
        nullableStringAdapter.toJson(writer, value.descriptionShort)
        writer.name("parentType")
        nullableParentTypeAdapter.toJson(writer, value.parentType)
        writer.name("categoryId")
        stringAdapter.toJson(writer, value.categoryId)
        writer.name("videoUrl")
        stringAdapter.toJson(writer, value.videoUrl)
        writer.name("image-pack")
        nullableStringAdapter.toJson(writer, value.imagePack)
        writer.name("images")
        nullableImageAdapter.toJson(writer, value.images)
        writer.name("bgImageUrl")
        stringAdapter.toJson(writer, value.bgImageUrl)
        writer.name("cardImageUrl")
        stringAdapter.toJson(writer, value.cardImageUrl)
        writer.name("seekable")
        booleanAdapter.toJson(writer, value.seekable)
        writer.name("studio")
        stringAdapter.toJson(writer, value.studio)
        // startDate goes out under timestamp, the same key fromJson reads it from, keeping the
        // round trip symmetric.
        writer.name("timestamp")
        nullableDateTimeAdapter.toJson(writer, value.startDate)
        writer.name("duration")
        doubleAdapter.toJson(writer, value.duration)
        writer.name("watchedPosition")
        doubleAdapter.toJson(writer, value.watchedPosition)
        writer.name("bif-hd-url")
        nullableStringAdapter.toJson(writer, value.hdBifUrl)
        writer.name("bif-sd-url")
        nullableStringAdapter.toJson(writer, value.sdBifUrl)
        writer.name("assetType")
        nullableStringAdapter.toJson(writer, value.assetType)
        writer.name("transmissionTime")
        nullableDateTimeAdapter.toJson(writer, value.transmissionTime)
        writer.name("preCheckTime")
        nullableDateTimeAdapter.toJson(writer, value.preCheckTime)
        writer.name("categoryType")
        nullableVideoCategoryTypeAdapter.toJson(writer, value.categoryType)
        writer.name("stats")
        nullableStatsAdapter.toJson(writer, value.stats)
        writer.name("relatedVideoCategoriesUrl")
        nullableStringAdapter.toJson(writer, value.relatedVideoCategoriesUrl)
        writer.name("contentDisplay")
        nullableContentDisplayAdapter.toJson(writer, value.contentDisplay)
        writer.name("category")
        nullableCategoryAdapter.toJson(writer, value.category)
        writer.name("children")
        // Each child Video is written by the Moshi-resolved Video adapter, so nested trees are
        // serialized recursively.
        nullableArrayOfVideoAdapter.toJson(writer, value.children)
        writer.name("seasonNo")
        nullableIntAdapter.toJson(writer, value.seasonNo)
        writer.name("episodeNo")
        nullableIntAdapter.toJson(writer, value.episodeNo)
        writer.name("fixture-id")
        nullableStringAdapter.toJson(writer, value.fixtureId)
        writer.name("contentType")
        nullableStringAdapter.toJson(writer, value.contentType)
        writer.name("isLive")
        nullableBooleanAdapter.toJson(writer, value.isLive)
        writer.name("linear-provider")
        nullableStringAdapter.toJson(writer, value.linearProvider)
        writer.name("series-name")
        nullableStringAdapter.toJson(writer, value.seriesName)
        writer.name("isStreaming")
        nullableBooleanAdapter.toJson(writer, value.isStreaming)
        writer.name("relatedAssets")
        nullableArrayOfRelatedAssetAdapter.toJson(writer, value.relatedAssets)
        writer.name("assetIdForPlayback")
        nullableStringAdapter.toJson(writer, value.assetIdForPlayback)
        // posX and posY are primitive ints and always produce a number.
        writer.name("posX")
        intAdapter.toJson(writer, value.posX)
        writer.name("posY")
        intAdapter.toJson(writer, value.posY)
        writer.name("categoryLabel")
        stringAdapter.toJson(writer, value.categoryLabel)
        writer.name("pageLabel")
        stringAdapter.toJson(writer, value.pageLabel)
        writer.name("watchFrom")
        watchFromAdapter.toJson(writer, value.watchFrom)
        writer.name("clickthrough")
        nullableClickthroughAdapter.toJson(writer, value.clickthrough)
        writer.name("ssai")
        nullableBooleanAdapter.toJson(writer, value.ssai)
        // Closes the object opened at the start; a child adapter that throws partway through
        // leaves the writer with the object still open.
        writer.endObject()
    }
}

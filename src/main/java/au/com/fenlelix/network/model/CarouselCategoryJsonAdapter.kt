/*
 * Reads and writes CarouselCategory objects as JSON objects with seven keys, handing each value to
 * a Moshi adapter obtained once in the constructor. fromJson matches each name against a fixed
 * option list, keeps the values in locals and records in a bitmask which of the two defaulted
 * constructor parameters appeared. When both appeared it calls the constructor directly; otherwise
 * it calls a synthetic constructor found by reflection that takes the mask, and caches that
 * constructor in a volatile field. toJson writes every key in the same order, taking values
 * straight from the object.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as Util2
import java.lang.reflect.Constructor
import java.util.Objects

class CarouselCategoryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CarouselCategory>() {

    /**
     * Order matters: selectName returns the position in this list, so positions 0 to 6 are the
     * when branches in fromJson, and the JSON key panelType fills the type property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "panelType",
        "title",
        "links",
        "contents",
        "index",
        "contentType"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableCategoryTypeAdapter: JsonAdapter<CategoryType?> = moshi.adapter(CategoryType::class.java, emptySet(), "type")

    private val nullableCarouselCategoryLinksAdapter: JsonAdapter<CarouselCategoryLinks?> = moshi.adapter(CarouselCategoryLinks::class.java, emptySet(), "links")

    private val nullableListOfCarouselCategoryAssetAdapter: JsonAdapter<List<CarouselCategoryAsset>?> = moshi.adapter(Types.newParameterizedType(List::class.java, CarouselCategoryAsset::class.java),
            emptySet(), "contents")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "index")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "contentType")

    override fun toString(): String {
        return StringBuilder(38).append("GeneratedJsonAdapter(").append("CarouselCategory").append(')')
                .toString()
    }

    override fun fromJson(reader: JsonReader): CarouselCategory {
        var id: String? = null
        var type: CategoryType? = null
        var title: String? = null
        var links: CarouselCategoryLinks? = null
        var contents: List<CarouselCategoryAsset>? = null
        // Starts at 0 only to give the synthetic constructor a primitive value, which it ignores
        // while the index bit in mask stays set.
        var index: Int? = 0
        var contentType: String? = null
        // A cleared bit marks a defaulted constructor parameter that was read from the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // A JSON null for a non-null string throws at once, while an absent key is
                    // only reported after the object ends.
                    if (id == null) {
                        throw Util2.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    type = nullableCategoryTypeAdapter.fromJson(reader)
                }
                2 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util2.unexpectedNull("title", "title", reader)
                    }
                }
                3 -> {
                    links = nullableCarouselCategoryLinksAdapter.fromJson(reader)
                }
                4 -> {
                    contents = nullableListOfCarouselCategoryAssetAdapter.fromJson(reader)
                }
                5 -> {
                    index = intAdapter.fromJson(reader)
                    if (index == null) {
                        throw Util2.unexpectedNull("index", "index", reader)
                    } else {
                        // Clears bit 5 (0x20), matching index's place as the sixth constructor
                        // parameter, so -1 becomes -33.
                        mask = mask and 0xffffffdf.toInt()
                    }
                }
                6 -> {
                    contentType = nullableStringAdapter.fromJson(reader)
                    // Clears bit 6 (0x40) even when the value is JSON null, because an explicit
                    // null still replaces the default. Reading both keys leaves 0xFFFFFF9F, which
                    // is -97.
                    mask = mask and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // Both defaulted parameters were present, so the primary constructor can be used
        if (mask == -97) {
            // index!! cannot fail here because bit 5 is cleared only after a non-null read.
            return CarouselCategory(
                    id = id ?: throw Util2.missingProperty("id", "id", reader),
                    type = type,
                    title = title ?: throw Util2.missingProperty("title", "title", reader),
                    links = links,
                    contents = contents,
                    index = index!!,
                    contentType = contentType)
        } else {
            // The parameter list names the seven property types plus an int for the mask and the
            // marker class, and it must match the synthetic signature exactly or
            // getDeclaredConstructor throws NoSuchMethodException.
            val localConstructor = constructorRef ?:
                CarouselCategory::class.java.getDeclaredConstructor(String::class.java,
                    CategoryType::class.java, String::class.java, CarouselCategoryLinks::class.java, List::class.java,
                        Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                    Util2.DEFAULT_CONSTRUCTOR_MARKER)
                    .also {
                        this.constructorRef = it
                    }
            // Parameters whose mask bits are still set get their declared defaults, and the
            // trailing null fills the marker slot.
            return localConstructor.newInstance(id ?: throw Util2.missingProperty("id", "id", reader),
                    type, title ?: throw Util2.missingProperty("title", "title", reader), links, contents,
                    index, contentType, mask, null)
        }
    }

    /**
     * Volatile so a constructor cached by one thread is visible to the others; concurrent first
     * calls may each look it up, which only repeats the same work.
     */
    @Volatile
    private var constructorRef: Constructor<CarouselCategory>? = null

    override fun toJson(writer: JsonWriter, value_: CarouselCategory?) {
        // A null value throws NullPointerException with this message instead of writing JSON null.
        val value = Objects.requireNonNull<CarouselCategory>(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("panelType")
        nullableCategoryTypeAdapter.toJson(writer, value.type)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("links")
        nullableCarouselCategoryLinksAdapter.toJson(writer, value.links)
        writer.name("contents")
        nullableListOfCarouselCategoryAssetAdapter.toJson(writer, value.contents)
        writer.name("index")
        intAdapter.toJson(writer, value.index)
        writer.name("contentType")
        nullableStringAdapter.toJson(writer, value.contentType)
        writer.endObject()
    }
}

/*
 * Reads and writes SportItem as JSON objects for Moshi, using one delegate adapter per field type,
 * each built once in the constructor. fromJson matches each key to an options index and records in
 * a bit mask which of name through series were present. It then calls the SportItem constructor
 * directly, or calls a reflective defaults constructor that is cached in constructorRef.
 */
package au.com.fenlelix.network.model.onboarding

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [SportItem].
 */
class SportItemJsonAdapter(
	moshi: Moshi
) : JsonAdapter<SportItem>() {
	/**
	 * The key order here fixes the indices that fromJson's when branches test, so 0 is type and 9
	 * is series; inserting or reordering a key means renumbering those branches.
	 */
	private val options: JsonReader.Options =
		JsonReader.Options.of(
			"type", "id",
			"name", "sport",
			"short_name", "display_name",
			"icon", "code", "next", "series"
		)
	private val sportItemTypeAdapter: JsonAdapter<SportItemType> =
		moshi.adapter(
			SportItemType::class.java,
			emptySet(),
			"type"
		)
	private val nullableIntAdapter: JsonAdapter<Int?> =
		moshi.adapter(
			Int::class.javaObjectType,
			emptySet(),
			"id"
		)
	private val nullableStringAdapter: JsonAdapter<String?> =
		moshi.adapter(
			String::class.java,
			emptySet(),
			"name"
		)
	private val nullableSeriesItemAdapter: JsonAdapter<SeriesItem?> =
		moshi.adapter(
			SeriesItem::class.java,
			emptySet(),
			"series"
		)

	/**
	 * Two threads that both find this null each look the constructor up and store an equal result,
	 * so a race only repeats the lookup.
	 */
	@Volatile
	private var constructorRef: Constructor<SportItem>? = null

	override fun toString(): String {
		return buildString(31) {
			append("GeneratedJsonAdapter(").append("SportItem").append(')')
		}
	}

	override fun fromJson(reader: JsonReader): SportItem {
		var type: SportItemType? = null
		var id: Int? = null
		var name: String? = null
		var sport: String? = null
		var shortName: String? = null
		var displayName: String? = null
		var icon: String? = null
		var code: String? = null
		var next: String? = null
		var series: SeriesItem? = null

		// Bits cleared for each property read; the defaults constructor fills in the rest
		var mask = -1
		reader.beginObject()
		while (reader.hasNext()) {
			// selectName returns the key's index in options, or -1 for a key not listed there,
			// whose name and value are then skipped.
			when (reader.selectName(options)) {
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
				0 -> {
					// An explicit JSON null for type fails here, while a missing type key is
					// caught after the loop.
					type = sportItemTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"type",
						"type", reader
					)
				}
				// id clears no mask bit, so its presence never changes which construction path
				// runs.
				1 -> id = nullableIntAdapter.fromJson(reader)
				2 -> {
					name = nullableStringAdapter.fromJson(reader)
					mask = mask and 4.inv()
				}
				3 -> {
					sport = nullableStringAdapter.fromJson(reader)
					mask = mask and 8.inv()
				}
				4 -> {
					shortName = nullableStringAdapter.fromJson(reader)
					mask = mask and 16.inv()
				}
				5 -> {
					displayName = nullableStringAdapter.fromJson(reader)
					mask = mask and 32.inv()
				}
				6 -> {
					icon = nullableStringAdapter.fromJson(reader)
					mask = mask and 64.inv()
				}
				7 -> {
					code = nullableStringAdapter.fromJson(reader)
					mask = mask and 128.inv()
				}
				8 -> {
					next = nullableStringAdapter.fromJson(reader)
					mask = mask and 256.inv()
				}
				9 -> {
					series = nullableSeriesItemAdapter.fromJson(reader)
					mask = mask and 512.inv()
				}
			}
		}
		reader.endObject()
		// -1021 is -1 with bits 4, 8, 16, 32, 64, 128, 256 and 512 cleared (1020 in total), so
		// this holds only when every key from name through series appeared; with only name and
		// sport, mask is -1 & ~4 & ~8 = -13 and the reflective path runs.
		if (mask == -1021) {
			if (type == null) {
				throw Util.missingProperty(
					"type",
					"type", reader
				)
			}

			return SportItem(
				type = type,
				id = id,
				sport = sport,
				name = name,
				shortName = shortName,
				displayName = displayName,
				icon = icon,
				code = code,
				next = next,
				series = series
			)
		}
		val localConstructor: Constructor<SportItem>? = constructorRef
		val constructor =
			if (localConstructor == null) {
				// Parameter types must match the synthetic defaults constructor exactly: the ten
				// properties, then an int mask and the marker type, otherwise
				// NoSuchMethodException is thrown on first use.
				val newConstructor = SportItem::class.java.getDeclaredConstructor(
					SportItemType::class.java,
					Int::class.javaObjectType,
					String::class.java,
					String::class.java,
					String::class.java,
					String::class.java,
					String::class.java,
					String::class.java,
					String::class.java,
					SeriesItem::class.java,
					Int::class.javaPrimitiveType,
					Util.DEFAULT_CONSTRUCTOR_MARKER
				)
				constructorRef = newConstructor
				newConstructor
			} else {
				localConstructor
			}
		// Passing the mask lets the constructor's defaults fill the properties whose bits are
		// still set; null goes to the trailing marker parameter.
		val result = constructor.newInstance(
			type ?: throw Util.missingProperty(
				"type", "type",
				reader
			),
			id,
			name,
			sport,
			shortName,
			displayName,
			icon,
			code,
			next,
			series,
			mask,
			null
		)
		return result
	}

	override fun toJson(writer: JsonWriter, item: SportItem?) {
		// A null item must be handled by a nullSafe wrapper, because this adapter never writes a
		// JSON null for the whole item.
		if (item == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("type")
		sportItemTypeAdapter.toJson(writer, item.type)

		writer.name("id")
		nullableIntAdapter.toJson(writer, item.id)

		writer.name("name")
		nullableStringAdapter.toJson(writer, item.name)

		writer.name("sport")
		nullableStringAdapter.toJson(writer, item.sport)

		writer.name("short_name")
		nullableStringAdapter.toJson(writer, item.shortName)

		writer.name("display_name")
		nullableStringAdapter.toJson(writer, item.displayName)

		writer.name("icon")
		nullableStringAdapter.toJson(writer, item.icon)

		writer.name("code")
		nullableStringAdapter.toJson(writer, item.code)

		writer.name("next")
		nullableStringAdapter.toJson(writer, item.next)

		writer.name("series")
		nullableSeriesItemAdapter.toJson(writer, item.series)

		writer.endObject()
	}
}

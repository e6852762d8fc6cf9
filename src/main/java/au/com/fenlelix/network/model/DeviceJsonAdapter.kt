/*
 * Converts Device to and from a JSON object with the keys id, type, brand and model, all read and
 * written through one String adapter. fromJson collects the values into nullable locals and skips
 * unknown keys. It rejects an explicit null at once, and a missing key only after the object
 * closes. toJson requires a non-null Device and writes the four keys in a fixed order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as Util2

class DeviceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Device>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "type",
            "brand",
            "model")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Capacity 28 is the length of GeneratedJsonAdapter(Device): 21 + 6 + 1.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Device").append(')')
    }

    override fun fromJson(reader: JsonReader): Device {
        var id: String? = null
        var type: String? = null
        var brand: String? = null
        var model: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws unexpectedNull here, while a repeated key overwrites the
                // earlier value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util2.unexpectedNull("id", "id",
                        reader)
                1 -> type = stringAdapter.fromJson(reader) ?: throw Util2.unexpectedNull("type",
                        "type", reader)
                2 -> brand = stringAdapter.fromJson(reader) ?: throw Util2.unexpectedNull("brand",
                        "brand", reader)
                3 -> model = stringAdapter.fromJson(reader) ?: throw Util2.unexpectedNull("model",
                        "model", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key never seen leaves its local null, so missingProperty names the first absent key in
        // the order id, type, brand, model.
        return Device(
                id = id ?: throw Util2.missingProperty("id", "id", reader),
                type = type ?: throw Util2.missingProperty("type", "type", reader),
                brand = brand ?: throw Util2.missingProperty("brand", "brand", reader),
                model = model ?: throw Util2.missingProperty("model", "model", reader)
        )
    }

    /**
     * Rejects a null Device; nullSafe() gives an adapter that writes JSON null instead.
     */
    override fun toJson(writer: JsonWriter, device: Device?) {
        if (device == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, device.id)
        writer.name("type")
        stringAdapter.toJson(writer, device.type)
        writer.name("brand")
        stringAdapter.toJson(writer, device.brand)
        writer.name("model")
        stringAdapter.toJson(writer, device.model)
        writer.endObject()
    }
}

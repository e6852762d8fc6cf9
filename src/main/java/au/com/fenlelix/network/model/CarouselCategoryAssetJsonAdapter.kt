/*
 * Converts CarouselCategoryAsset to and from a JSON object with the keys "contentType" and "data".
 * The nested data object is handed to the adapter Moshi supplies for CarouselCategoryAssetData. No
 * defaults are involved, so once the object is read, fromJson always builds the result through the
 * plain constructor.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

/**
 * A [JsonAdapter] for [CarouselCategoryAsset].
 */
public class CarouselCategoryAssetJsonAdapter(moshi: Moshi) : JsonAdapter<CarouselCategoryAsset>() {
   private val options: JsonReader.Options = JsonReader.Options.of("contentType", "data")

   private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")

   private val carouselCategoryAssetDataAdapter: JsonAdapter<CarouselCategoryAssetData> =
      moshi.adapter(CarouselCategoryAssetData::class.java, emptySet(), "data")

   override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("CarouselCategoryAsset").append(')')
   }

   public override fun fromJson(reader: JsonReader): CarouselCategoryAsset {
      var type: String? = null
      var data: CarouselCategoryAssetData? = null
      reader.beginObject()
      while (reader.hasNext()) {
         when (reader.selectName(options)) {
            // contentType is optional: an absent key or a null value leaves type as null.
            0 -> type = nullableStringAdapter.fromJson(reader)
            // data is required. An explicit null fails here, and an absent key fails at the
            // missingProperty check after the object ends.
            1 -> data = carouselCategoryAssetDataAdapter.fromJson(reader)
               ?: throw Util.unexpectedNull("data_", "data", reader)
            -1 -> {
               // Keys other than the two in options are skipped together with their values.
               reader.skipName()
               reader.skipValue()
            }
         }
      }
      reader.endObject()
      return CarouselCategoryAsset(
         type,
         data ?: throw Util.missingProperty("data_", "data", reader)
      )
   }

   @Throws(IOException::class)
   public override fun toJson(writer: JsonWriter, asset: CarouselCategoryAsset?) {
      if (asset == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      } else {
         // Writes contentType even when type is null, passing the null on to the nullable string
         // adapter.
         writer.beginObject()
         writer.name("contentType")
         this.nullableStringAdapter.toJson(writer, asset.type)
         writer.name("data")
         this.carouselCategoryAssetDataAdapter.toJson(writer, asset.data)
         writer.endObject()
      }
   }
}

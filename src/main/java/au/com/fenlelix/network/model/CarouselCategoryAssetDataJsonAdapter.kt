/*
 * Reads and writes CarouselCategoryAssetData as a JSON object, mapping the key "asset" to the
 * video property and the other four keys to same-named optional properties. Each property goes
 * through its own delegate adapter, obtained from Moshi once at construction. fromJson gathers
 * values into locals while tracking which optional keys appeared. It then builds the object
 * through the plain constructor, or through a reflected default-filling constructor cached in
 * constructorRef when some keys were absent.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

/**
 * A [JsonAdapter] for [CarouselCategoryAssetData].
 */
public class CarouselCategoryAssetDataJsonAdapter(moshi: Moshi) : JsonAdapter<CarouselCategoryAssetData>() {
   /**
    * The index in this list is what selectName returns, so the when branches in fromJson depend on
    * this order.
    */
   private val options: JsonReader.Options =
      JsonReader.Options.of("asset", "stats", "links", "clickthrough", "contentDisplay")

   private val videoAdapter: JsonAdapter<Video> = moshi.adapter(Video::class.java, emptySet(), "video")

   private val nullableStatsAdapter: JsonAdapter<Stats?> = moshi.adapter(Stats::class.java, emptySet(), "stats")

   private val nullableCarouselCategoryLinksAdapter: JsonAdapter<CarouselCategoryLinks?> =
      moshi.adapter(CarouselCategoryLinks::class.java, emptySet(), "links")

   private val nullableClickthroughAdapter: JsonAdapter<Clickthrough?> =
      moshi.adapter(Clickthrough::class.java, emptySet(), "clickthrough")

   private val nullableContentDisplayAdapter: JsonAdapter<ContentDisplay?> =
      moshi.adapter(ContentDisplay::class.java, emptySet(), "contentDisplay")

   /**
    * Looked up lazily the first time an object with absent keys is read. Concurrent callers may
    * each look it up, and whichever result is stored is reused afterwards.
    */
   @Volatile
   private var constructorRef: Constructor<CarouselCategoryAssetData>? = null

   override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("CarouselCategoryAssetData").append(')')
   }

   public override fun fromJson(reader: JsonReader): CarouselCategoryAssetData {
      var video: Video? = null
      var stats: Stats? = null
      var links: CarouselCategoryLinks? = null
      var clickthrough: Clickthrough? = null
      var contentDisplay: ContentDisplay? = null
      // Each bit still set marks a parameter that was absent and takes its default value
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
         when (reader.selectName(options)) {
            // A missing "asset" key is caught after the loop, but an explicit null value fails
            // here at once.
            0 -> video = videoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("video", "asset", reader)
            1 -> {
               stats = nullableStatsAdapter.fromJson(reader)
               // -3 clears bit 1 (value 2), marking stats as supplied. links, clickthrough and
               // contentDisplay clear bits 2, 3 and 4 the same way with -5, -9 and -17. An
               // explicit JSON null still counts as supplied.
               mask0 = mask0 and -3
            }
            2 -> {
               links = nullableCarouselCategoryLinksAdapter.fromJson(reader)
               mask0 = mask0 and -5
            }
            3 -> {
               clickthrough = nullableClickthroughAdapter.fromJson(reader)
               mask0 = mask0 and -9
            }
            4 -> {
               contentDisplay = nullableContentDisplayAdapter.fromJson(reader)
               mask0 = mask0 and -17
            }
            -1 -> {
               // Unknown keys are discarded along with their values, so they do not stop parsing.
               reader.skipName()
               reader.skipValue()
            }
         }
      }
      reader.endObject()
      // -31 is -1 with bits 1 to 4 cleared, meaning every optional key was present. For example, a
      // body with only "asset" leaves mask0 at -1 and takes the reflective path instead.
      if (mask0 == -31) {
         return CarouselCategoryAssetData(
            video ?: throw Util.missingProperty("video", "asset", reader),
            stats,
            links,
            clickthrough,
            contentDisplay
         )
      } else {
         // The extra int and marker parameters let that constructor apply the declared default for
         // each bit still set in mask0.
         val localConstructor: Constructor<CarouselCategoryAssetData> = this.constructorRef
            ?: CarouselCategoryAssetData::class.java.getDeclaredConstructor(
               Video::class.java,
               Stats::class.java,
               CarouselCategoryLinks::class.java,
               Clickthrough::class.java,
               ContentDisplay::class.java,
               Int::class.javaPrimitiveType,
               Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
         return localConstructor.newInstance(
            video ?: throw Util.missingProperty("video", "asset", reader),
            stats,
            links,
            clickthrough,
            contentDisplay,
            mask0,
            null
         )
      }
   }

   @Throws(IOException::class)
   public override fun toJson(writer: JsonWriter, data_: CarouselCategoryAssetData?) {
      if (data_ == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      } else {
         writer.beginObject()
         // Writes video back under "asset", the same key fromJson reads it from.
         writer.name("asset")
         this.videoAdapter.toJson(writer, data_.video)
         writer.name("stats")
         this.nullableStatsAdapter.toJson(writer, data_.stats)
         writer.name("links")
         this.nullableCarouselCategoryLinksAdapter.toJson(writer, data_.links)
         writer.name("clickthrough")
         this.nullableClickthroughAdapter.toJson(writer, data_.clickthrough)
         writer.name("contentDisplay")
         this.nullableContentDisplayAdapter.toJson(writer, data_.contentDisplay)
         writer.endObject()
      }
   }
}

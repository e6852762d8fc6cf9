/*
 * Converts UserPreferences to and from JSON objects whose keys are sports_series, teams and
 * others, with sports_series mapped to the sportsSeries property. Both subscription lists share
 * one List<SportItemSubscription> adapter, and others uses a List<EventsSettings> adapter, all
 * taken from the given Moshi. fromJson records in a bit mask which lists appeared. When any list
 * was absent, it builds the object through the cached reflective default-arguments constructor so
 * that the class's defaults fill the gaps.
 */
package au.com.fenlelix.network.model

import au.com.fenlelix.network.model.onboarding.SportItemSubscription
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

internal class UserPreferencesJsonAdapter(moshi: Moshi) : JsonAdapter<UserPreferences>() {
    /**
     * The selectName indexes 0 to 2 in fromJson follow this key order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sports_series", "teams",
            "others")

    private val listOfSportItemSubscriptionAdapter: JsonAdapter<List<SportItemSubscription>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    SportItemSubscription::class.java), kotlin.collections.emptySet(),
                    "sportsSeries")

    private val listOfEventsSettingsAdapter: JsonAdapter<List<EventsSettings>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, EventsSettings::class.java),
                    kotlin.collections.emptySet(), "others")

    /**
     * Cached after the first reflective lookup. Volatile publishes it to other threads, and a race
     * between first calls only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<UserPreferences>? = null

    /**
     * The capacity of 37 is the exact length of GeneratedJsonAdapter(UserPreferences).
     */
    public override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("UserPreferences").append(')') }

    public override fun fromJson(reader: JsonReader): UserPreferences {
        var sportsSeries: List<SportItemSubscription>? = null
        var teams: List<SportItemSubscription>? = null
        var others: List<EventsSettings>? = null
        // A cleared bit marks a defaulted parameter that was read from the JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> {
              // Every list is defaulted but not nullable, so a key that is present with a JSON
              // null throws instead of falling back to the default.
              sportsSeries = listOfSportItemSubscriptionAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("sportsSeries", "sports_series", reader)
              mask = mask and (1 shl 0).inv()
            }
            1 -> {
              teams = listOfSportItemSubscriptionAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("teams", "teams", reader)
              mask = mask and (1 shl 1).inv()
            }
            2 -> {
              others = listOfEventsSettingsAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("others", "others", reader)
              mask = mask and (1 shl 2).inv()
            }
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
          }
        }
        reader.endObject()
        // (0b111).inv() is -8, meaning bits 0 to 2 are all cleared. With only teams in the JSON,
        // mask is -3, so the reflective path runs with bits 0 and 2 set, and sportsSeries and
        // others take their defaults.
        if (mask == (0b111).inv()) {
            // Every defaulted parameter was present, so the primary constructor is enough.
            return UserPreferences(
                    sportsSeries = sportsSeries as List<SportItemSubscription>,
                    teams = teams as List<SportItemSubscription>,
                    others = others as List<EventsSettings>
                )
        }
        val constructor: Constructor<UserPreferences> = this.constructorRef
                ?: UserPreferences::class.java.getDeclaredConstructor(List::class.java,
                        List::class.java, List::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return constructor.newInstance(
                sportsSeries,
                teams,
                others,
                mask,
                null
            )
    }

    public override fun toJson(writer: JsonWriter, value: UserPreferences?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sports_series")
        listOfSportItemSubscriptionAdapter.toJson(writer, value.sportsSeries)
        writer.name("teams")
        listOfSportItemSubscriptionAdapter.toJson(writer, value.teams)
        writer.name("others")
        listOfEventsSettingsAdapter.toJson(writer, value.others)
        writer.endObject()
    }
}

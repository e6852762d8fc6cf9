/*
 * Converts Profile objects to and from JSON with Moshi, mapping snake_case keys onto constructor
 * parameters, with the key name feeding nickname. fromJson reads the object once, sends each key
 * by its index in options to a shared delegate adapter, and clears one bit of mask0 per key. If
 * every key was seen, the constructor is called directly. Otherwise a cached synthetic defaults
 * constructor receives the mask, so absent parameters take their defaults. toJson writes all
 * eleven keys in a fixed order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as Util2

class ProfileJsonAdapter(moshi: Moshi) : JsonAdapter<Profile>() {
    /**
     * selectName returns the index of the matching entry, so this order must match the when
     * branches in fromJson, and index n pairs with mask bit 1 shl n.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "root_flag", "name", "first_name", "last_name", "avatar_id", "onboarding_status", "phone_number", "email", "adobe_id", "vimond_token")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "id")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "rootFlag")

    /**
     * Non-null Int adapter for avatar_id; a null result in fromJson is rejected via
     * unexpectedNull, as is a null from stringAdapter for onboarding_status.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "avatarId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "onboardingStatus")

    @Volatile
    private var constructorRef: Constructor<Profile>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Profile)"

    override fun fromJson(reader: JsonReader): Profile {
        var id: String? = null
        var rootFlag: Boolean? = null
        var nickname: String? = null
        var firstName: String? = null
        var lastName: String? = null
        // Placeholder for the primitive Int slot; when avatar_id is absent, bit 5 stays set and
        // tells the defaults constructor that this 0 was not read.
        var avatarId: Int? = 0
        var onboardingStatus: String? = null
        var phoneNumber: String? = null
        var email: String? = null
        var adobeId: String? = null
        var vimondToken: String? = null
        // Starts with every bit set; each key read clears bit n for its options index n, so any of
        // the low eleven bits still set marks an absent key.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys and their values are discarded, so extra fields do not fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = this.nullableStringAdapter.fromJson(reader)
                    // A repeated key overwrites the earlier value; its bit is already clear.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    rootFlag = this.nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    nickname = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    firstName = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    lastName = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    // A JSON null is rejected with an exception naming both the property and the
                    // JSON key.
                    avatarId = this.intAdapter.fromJson(reader) ?: throw Util2.unexpectedNull("avatarId", "avatar_id", reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    onboardingStatus = this.stringAdapter.fromJson(reader) ?: throw Util2.unexpectedNull("onboardingStatus", "onboarding_status", reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    phoneNumber = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    email = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    adobeId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    vimondToken = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }
            }
        }
        reader.endObject()
        // -2048 is -1 with its low eleven bits cleared, so all keys were read. Example: if only
        // avatar_id is missing, bit 5 (32) stays set, mask0 is -2016, and the reflective branch
        // runs.
        return if (mask0 == -2048) {
            // All parameters with defaults are set, invoke the constructor directly
            Profile(id, rootFlag, nickname, firstName, lastName, avatarId!!, onboardingStatus as String, phoneNumber, email, adobeId, vimondToken)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress(names = ["UNCHECKED_CAST"])
            val localConstructor: Constructor<Profile> = this.constructorRef ?: Profile::class.java.getDeclaredConstructor(String::class.java, Boolean::class.javaObjectType, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util2.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Argument order follows the lookup: the eleven values, then the mask marking which
            // parameters to default, then null for the marker parameter.
            localConstructor.newInstance(id, rootFlag, nickname, firstName, lastName, avatarId, onboardingStatus, phoneNumber, email, adobeId, vimondToken, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Profile?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Keys are written in options order, each through the adapter that reads it.
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value_.id)
        writer.name("root_flag")
        this.nullableBooleanAdapter.toJson(writer, value_.rootFlag)
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value_.nickname)
        writer.name("first_name")
        this.nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("last_name")
        this.nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("avatar_id")
        this.intAdapter.toJson(writer, value_.avatarId)
        writer.name("onboarding_status")
        this.stringAdapter.toJson(writer, value_.onboardingStatus)
        writer.name("phone_number")
        this.nullableStringAdapter.toJson(writer, value_.phoneNumber)
        writer.name("email")
        this.nullableStringAdapter.toJson(writer, value_.email)
        writer.name("adobe_id")
        this.nullableStringAdapter.toJson(writer, value_.adobeId)
        writer.name("vimond_token")
        this.nullableStringAdapter.toJson(writer, value_.vimondToken)
        writer.endObject()
    }
}

/*
 * Converts TokenServiceRequestBody to and from JSON with Moshi. Names are matched by their
 * position in the options list, and each value goes through one shared String adapter. Reading
 * accepts fields in any order, skips unknown names, and rejects a null or missing field. Writing
 * emits both fields in a fixed order.
 */
package au.com.fenlelix.network.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as Util2

class TokenServiceRequestBodyJsonAdapter(
	moshi: Moshi
) : JsonAdapter<TokenServiceRequestBody>() {
	private val options: JsonReader.Options = JsonReader.Options.of("client_id", "scope")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "clientId")

	override fun toString(): String = buildString(45) {
		append("GeneratedJsonAdapter(").append("TokenServiceRequestBody").append(')')
	}

	override fun fromJson(reader: JsonReader): TokenServiceRequestBody {
		var clientId: String? = null
		var scope: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			// selectName returns 0 for client_id, 1 for scope and -1 for any other name.
			when (reader.selectName(options)) {
				0 -> clientId = stringAdapter.fromJson(reader)
					?: throw Util2.unexpectedNull("clientId", "client_id", reader)
				1 -> scope = stringAdapter.fromJson(reader)
					?: throw Util2.unexpectedNull("scope", "scope", reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// Presence is checked only after the whole object is read, so field order in the input
		// does not matter.
		return TokenServiceRequestBody(
			clientId = clientId ?: throw Util2.missingProperty("clientId", "client_id", reader),
			scope = scope ?: throw Util2.missingProperty("scope", "scope", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value: TokenServiceRequestBody?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("client_id")
		stringAdapter.toJson(writer, value.clientId)
		writer.name("scope")
		stringAdapter.toJson(writer, value.scope)
		writer.endObject()
	}
}

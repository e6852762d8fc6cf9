/*
 * Reads and writes TokenServiceResponse JSON with Moshi, mapping access_token, scope and
 * token_type to their properties through one shared String adapter. Each value read replaces any
 * earlier one for the same name, and unknown names are skipped together with their values. A field
 * that is null or absent fails the read. Writing refuses a null response and emits the three
 * fields in a fixed order.
 */
package au.com.fenlelix.network.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as Util2

class TokenServiceResponseJsonAdapter(
	moshi: Moshi
) : JsonAdapter<TokenServiceResponse>() {
	private val options: JsonReader.Options = JsonReader.Options.of("access_token", "scope", "token_type")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "accessToken")

	override fun toString(): String = buildString(42) {
		append("GeneratedJsonAdapter(").append("TokenServiceResponse").append(')')
	}

	override fun fromJson(reader: JsonReader): TokenServiceResponse {
		var accessToken: String? = null
		var scope: String? = null
		var tokenType: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			// Indexes follow the options list: 0 is access_token, 1 is scope, 2 is token_type and
			// -1 is anything else.
			when (reader.selectName(options)) {
				0 -> accessToken = stringAdapter.fromJson(reader)
					?: throw Util2.unexpectedNull("accessToken", "access_token", reader)
				1 -> scope = stringAdapter.fromJson(reader)
					?: throw Util2.unexpectedNull("scope", "scope", reader)
				2 -> tokenType = stringAdapter.fromJson(reader)
					?: throw Util2.unexpectedNull("tokenType", "token_type", reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// Example: {"access_token":"a","scope":"s"} reads both fields, then throws here because
		// token_type never appeared.
		return TokenServiceResponse(
			accessToken = accessToken ?: throw Util2.missingProperty("accessToken", "access_token", reader),
			scope = scope ?: throw Util2.missingProperty("scope", "scope", reader),
			tokenType = tokenType ?: throw Util2.missingProperty("tokenType", "token_type", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value: TokenServiceResponse?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("access_token")
		stringAdapter.toJson(writer, value.accessToken)
		writer.name("scope")
		stringAdapter.toJson(writer, value.scope)
		writer.name("token_type")
		stringAdapter.toJson(writer, value.tokenType)
		writer.endObject()
	}
}

/*
 * Reads and writes TokenResponse as a JSON object with snake_case keys. fromJson walks the object
 * once, matching each key against options and storing its value in a nullable local. After
 * endObject it builds the response, throwing if any of the six keys was absent. toJson writes all
 * six keys in a fixed order.
 */
package au.com.fenlelix.network.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class TokenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TokenResponse>() {
  /**
   * Each name's position here is the index selectName returns, so this list must stay in step with
   * the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("access_token",
      "refresh_token", "id_token", "scope", "token_type", "expires_in")

  /**
   * One String adapter is shared by all five string fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "accessToken")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "expiresIn")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("TokenResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): TokenResponse {
    var accessToken: String? = null
    var refreshToken: String? = null
    var idToken: String? = null
    var scope: String? = null
    var tokenType: String? = null
    var expiresIn: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice keeps its last value; unknown keys return -1 and are skipped
      // together with their value.
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected here, separately from a missing key, which is rejected
        // after the loop.
        0 -> accessToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessToken",
            "access_token", reader)
        1 -> refreshToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refreshToken",
            "refresh_token", reader)
        2 -> idToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("idToken",
            "id_token", reader)
        3 -> scope = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scope", "scope",
            reader)
        4 -> tokenType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tokenType",
            "token_type", reader)
        5 -> expiresIn = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiresIn",
            "expires_in", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any of the six keys that never appeared fails here, after the whole object has been
    // consumed.
    return TokenResponse(
        accessToken = accessToken ?: throw Util.missingProperty("accessToken", "access_token",
            reader),
        refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken", "refresh_token",
            reader),
        idToken = idToken ?: throw Util.missingProperty("idToken", "id_token", reader),
        scope = scope ?: throw Util.missingProperty("scope", "scope", reader),
        tokenType = tokenType ?: throw Util.missingProperty("tokenType", "token_type", reader),
        expiresIn = expiresIn ?: throw Util.missingProperty("expiresIn", "expires_in", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TokenResponse?) {
    if (value == null) {
      // Null values are refused rather than written as JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("access_token")
    stringAdapter.toJson(writer, value.accessToken)
    writer.name("refresh_token")
    stringAdapter.toJson(writer, value.refreshToken)
    writer.name("id_token")
    stringAdapter.toJson(writer, value.idToken)
    writer.name("scope")
    stringAdapter.toJson(writer, value.scope)
    writer.name("token_type")
    stringAdapter.toJson(writer, value.tokenType)
    writer.name("expires_in")
    longAdapter.toJson(writer, value.expiresIn)
    writer.endObject()
  }
}

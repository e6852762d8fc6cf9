/*
 * JSON request body for the token service; clientId is serialized under the name client_id.
 */
package au.com.fenlelix.network.auth

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class TokenServiceRequestBody(
	@Json(name = "client_id") val clientId: String,
	val scope: String
)

/*
 * Holds an optional license URL read from the com.widevine.alpha key.
 */
package au.com.fenlelix.network.services

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DRMLicense(@Json(name = "com.widevine.alpha") val drmUrl: String? = null)

package au.com.fenlelix.network.services

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import e9.n_2

@n_2
@JsonClass(generateAdapter = true)
data class DRMLicense(@Json(name = "com.widevine.alpha") val drmUrl: String? = null)

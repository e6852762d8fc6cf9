/*
 * Two environment settings, mapped by Gson from hyphenated JSON keys.
 */
package au.com.belnebex.social

import com.google.gson.annotations.SerializedName

data class EnvInfo(
    @SerializedName("gigya-api-key") var gigyaApiKey: String = "",

    @SerializedName("client-id") var clientId: String = ""
)

/*
 * Models a player event payload whose fields default to empty strings, an empty list or null;
 * update refreshes the originator, the nested client and progress, and the timestamp from a
 * PlayerEventValues.
 */
package au.com.fenlelix.network.model.playerevent

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayerEventPayload(
    val eventName: String = "",
    var originator: String = "",
    val originatorId: String = "",
    val subProfileId: String = "",
    val versions: List<String> = emptyList(),
    val tenant: String = "",
    val logData: String = "",
    val client: Client? = null,
    val progress: Progress? = null,
    var timestamp: String = "",
    val streamRules: StreamRules? = null
){
    /**
     * An empty originator in value falls back to the TV or app constant, chosen by isTV; client
     * and progress are updated only when present.
     */
    fun update(value: PlayerEventValues) {
        originator = value.originator.ifEmpty {
            if (value.isTV) {
                ANDROID_TV
            } else {
                ANDROID_APP
            }
        }
        client?.update(value)
        progress?.update(value)
        timestamp = PlayerEventValues.currentSystemTime()
    }

    val isLiveProgress
        get() = progress?.live != null

    companion object {
        private const val ANDROID_TV = "android_tv"
        private const val ANDROID_APP = "android_app"
    }
}

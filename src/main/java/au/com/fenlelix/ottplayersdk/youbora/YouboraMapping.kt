/*
 * Turns the metadata's Youbora template map into options for the player. Template values written
 * as ${name} placeholders are replaced one pass at a time by updateMapValues. Unresolved
 * castSender entries and three content keys are then removed, and the result is wrapped in
 * CustomYouboraOptionsModel. convertMapToBundle then walks that map, recursing into nested maps,
 * to build an Android Bundle.
 */
package au.com.fenlelix.ottplayersdk.youbora

import android.os.Bundle
import app.log.Logger
import au.com.fenlelix.network.DeviceInfo
import au.com.fenlelix.network.model.CustomYouboraOptionsModel
import au.com.fenlelix.network.model.VideoMetadataModel
import au.com.velsarex.player.domain.model.PlaybackModel
import java.net.URL
import org.json.JSONException

fun Map<String, Any?>.convertMapToBundle(): Bundle {
    val bundle = Bundle()
    try {
        for (key in this.keys) {
            // Dispatch is on the runtime simple class name. A null value gives a null name, so it
            // goes to else and is stored as a null String.
            when (this[key]?.javaClass?.simpleName) {
                "Long" -> {
                    bundle.putLong(key, this[key] as Long)
                }
                "Integer" -> {
                    bundle.putInt(key, this[key] as Int)
                }
                "Boolean" -> {
                    bundle.putBoolean(key, this[key] as Boolean)
                }
                "String" -> {
                    bundle.putString(key, this[key] as String)
                }
                "Float" -> {
                    bundle.putFloat(key, this[key] as Float)
                }
                "Double" -> {
                    bundle.putDouble(key, this[key] as Double)
                }
                "LinkedHashTreeMap" -> {
                    val jsonValue = this[key] as? Map<String, Any?>
                    bundle.putBundle(key, jsonValue?.convertMapToBundle())
                }
                else -> {
                    // For other types the class name itself is stored, for example "ArrayList",
                    // not the value.
                    bundle.putString(key, this[key]?.javaClass?.simpleName)
                }
            }
        }
    } catch (e: JSONException) {
        Logger.logInfo("youbora convert to bundle error ${e.message}")
    }
    return bundle

}

/**
 * Extension to build the CustomYouboraOptionsModel from the Youbora map of the video metadata
 * It will set the values of streamingProtocol, cdn, drmSystem, partnerCode, numberVisiblePlayers, mediaFormat,
 * videoCodec, awsMTSessionId, videoInitiator from metadata
 *
 * @param videoInitiator - String value set for the videoInitiator placeholder
 */
fun PlaybackModel.toCustomYouboraOptionsModel(
    videoInitiator: String = "user",
    deviceInfo: DeviceInfo
) = (videoMetadata as? VideoMetadataModel)?.let {
    // Each call returns a new mutable copy, so the chain never alters it.youboraMap. If that map
    // is null, the whole chain and the result stay null.
    val youboraCastInfo = it.youboraMap
        ?.updateMapValues("\${streamingProtocol}", it.streamingProtocol)
        ?.updateMapValues("\${cdn}", videoModel.provider)
        ?.updateMapValues("\${drmSystem}", if (it.isDrmStream) "Widevine" else "false")
        ?.updateMapValues("\${partnerCode}", it.partnerCode)
        ?.updateMapValues("\${numberVisiblePlayers}", "1")
        ?.updateMapValues("\${mediaFormat}", it.mediaFormat)
        ?.updateMapValues("\${videoCodec}", it.videoCodec)
        ?.updateMapValues("\${awsMTSessionId}", it.awsMTSessionId)
        ?.updateMapValues("\${videoInitiator}", videoInitiator)
        ?.updateMapValues("\${resource}", it.manifestUrl)
        ?.updateMapValues("\${resourceHostname}", URL(it.manifestUrl).host)
        ?.updateMapValues("\${subtitles}", "")
        ?.updateMapValues("\${language}", "")
        ?.updateMapValues("\${airPlay}", "")
        ?.let { map ->
            when (it.castSender) {
                "phone" -> {
                    map.updateMapValues("\${castSender}", "phone")
                }
                "tablet" -> {
                    map.updateMapValues("\${castSender}", "tablet")
                }
                else -> {
                    // With any other castSender, entries whose value is still the literal
                    // castSender placeholder are dropped instead of being filled in.
                    map.filterValues { value ->
                        value != "\${castSender}"
                    }.toMutableMap()
                }
            }
        }
    // These keys are removed after substitution, so they are absent whatever the template held.
    youboraCastInfo?.remove("content.bitrate")
    youboraCastInfo?.remove("content.rendition")
    youboraCastInfo?.remove("content.encoding.audioCodec")
    @Suppress("UNCHECKED_CAST")
    CustomYouboraOptionsModel(youboraCastInfo?.toMap() as Map<String, Any>?)
} ?: CustomYouboraOptionsModel()

/**
 * Replaces only values exactly equal to pattern. For example {"content.cdn" to "${cdn}"} with
 * replacement P becomes {"content.cdn" to P}, while "${cdn}/x" is left unchanged.
 */
private fun Map<String, Any?>.updateMapValues(pattern: String, replacement: Any?): MutableMap<String, Any?> {
    val m = toMutableMap()
    val it = m.iterator()
    while (it.hasNext()) {
        val (key, value) = it.next()
        // Assigning to a key that already exists is not a structural change, so the iterator stays
        // valid.
        if (value == pattern) m[key] = replacement
    }
    return m
}

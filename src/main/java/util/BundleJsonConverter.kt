package util

import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject

/**
 * Writes a Bundle as a JSON object: each value as JSONObject.wrap gives it, a nested Bundle as an
 * object of its own.
 */
object BundleJsonConverter {

    /**
     * Null when a value cannot be written as JSON.
     */
    @JvmStatic
    fun toJsonObject(bundle: Bundle): JSONObject? = try {
        JSONObject().apply {
            for (key in bundle.keySet()) {
                val value = bundle.get(key)
                put(key, if (value is Bundle) toJsonObject(value) else JSONObject.wrap(value))
            }
        }
    } catch (e: JSONException) {
        null
    }
}

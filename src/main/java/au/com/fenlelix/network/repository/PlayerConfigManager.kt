/*
 * Builds request URLs for the video player from a MetadataConfig. The config is read first from a
 * cached JSON file in app storage, and from the bundled raw resource when that fails. The first
 * access to urls loads the config, resolves each scheme's leading end-point token and keeps the
 * result for the life of the instance, so a config saved later through saveMetadataConfig is seen
 * only by a new instance. playVideoUrl and cdnUrl pass an enum key to getUrlForKey, which fills in
 * path tokens, the query string and optional parameters from the matching scheme.
 */
package au.com.fenlelix.network.repository

import android.content.Context
import android.content.res.Resources
import android.util.Log
import androidx.annotation.RawRes
import au.com.fenlelix.network.R
import au.com.fenlelix.network.model.MetadataConfig
import au.com.fenlelix.network.model.URLScheme
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import app.log.Logger
import java.io.FileNotFoundException
import java.io.IOException

class PlayerConfigManager(val context: Context, private val moshi: Moshi) {

    companion object {
        private const val PLAY_URL_ASSET_KEY = "assetId"
    }

    /**
     * Each entry names the key looked up in urls; UNKNOWN has no key, so getUrlForKey finds no
     * scheme for it and returns an empty string.
     */
    enum class MetadataUrlKey(
        val urlKey: String?,
        val requireAuth0AccessToken: Boolean,
        val requireVimondSubProfileToken: Boolean
    ) {
        UNKNOWN(null, true, false),
        PLAY_API("playAsset", true, true),
        CDN_SELECTION_SERVICE_API("cdnSelection", true, false)
    }

    /**
     * The same file name is used by loadMetadataConfig and saveMetadataConfig, so both reach the
     * same cached copy.
     */
    private val cachedMetadataConfigFilename by lazy {
        context.getString(R.string.cached_player_config_file)
    }

    /**
     * Matches a scheme that starts with a {{name}} token and captures the name non-greedily, so
     * "{{api}}/x/{{id}}" yields "api".
     */
    private val schemeUrlTokenRegex by lazy { Regex("^\\{\\{(.*?)\\}\\}.*$") }

    val urls: Map<String, URLScheme> by lazy {
        // The cached file wins; the bundled config is read only when the cache is missing or fails
        // to parse, and this throws if the bundled config also yields null.
        val config = loadMetadataConfig() ?: loadBundledConfig()!!

        // Resolve a leading "{{endPoint}}" token in each scheme against the config's end points
        config.urls?.entries?.forEach { (_, scheme) ->
            val key = schemeUrlTokenRegex.find(scheme.scheme)?.groups?.get(1)?.value
            if (key != null) {
                val endPoint = config.endPoints?.get(key)

                if (endPoint != null) {
                    scheme.url = scheme.scheme.replace("{{$key}}", endPoint)
                }
            }
        }

        // Copies into an insertion-ordered map and then into a read-only Map, so the config's key
        // order is kept.
        val urlsAndEndPoints = LinkedHashMap<String, URLScheme>()
        config.urls?.let { urlsAndEndPoints.putAll(it) }
        return@lazy urlsAndEndPoints.toMap()
    }

    private fun getUrlForKey(
        key: MetadataUrlKey,
        pathParams: Map<String, String>? = null,
        queryTokens: Map<String, String>? = null,
        optionalParams: Map<String, String>? = null,
        extraParams: Map<String, String>? = null
    ): String {

        // A key with no matching scheme yields an empty string rather than an error.
        val scheme = urls[key.urlKey] ?: return ""

        var url = scheme.url
        var query = ""

        // Replace the path tokens with the given values
        pathParams?.forEach { (key, value) ->
            url = replaceToken(url, key, value)
        }

        // Append any extra parameters directly to the url
        extraParams?.forEach { (key, value) ->
            url += "$key=$value"
        }

        // This is an incomplete query i.e. "fs={{fs}}"
        scheme.queryParams?.forEach { (key, value) ->
            query += "$key=$value&"
        }

        if (query.contains("&")) {
            // Drops the trailing '&': "fs={{fs}}&x=1&" becomes "fs={{fs}}&x=1", which a
            // queryTokens entry fs = "mobile" then turns into "fs=mobile&x=1".
            query = query.substring(0, query.length - 1)
        }

        // Replace tokens with values
        // i.e. query = "fs=mobile"
        queryTokens?.forEach { (key, value) ->
            query = replaceToken(query, key, value)
        }

        // Only append the query when it isn't blank
        if (!query.isBlank()) {
            url += "?$query"
        }

        // Add optional parameters under the key holding the matching token, else under the first key
        optionalParams?.forEach { (key, value) ->
            val tokenKey = "{{$key}}"
            scheme.optionalQueryParams?.let {
                // Example: optionalQueryParams {lang: "{{language}}"} with optionalParams
                // {language: "en"} appends "&lang=en"; when the scheme has no optional keys at
                // all, the parameter is skipped.
                val destParam = it.entries.firstOrNull { p -> p.value == tokenKey } ?: it.entries.firstOrNull() ?: return@forEach
                url += "&${destParam.key}=$value"
            }
        }

        return url
    }

    private fun loadBundledData(@RawRes fileId: Int): String? {
        return try {
            Log.d("lee:", "loadBundledData")
            // Only a missing resource is caught; read errors still reach the caller.
            context.resources.openRawResource(fileId).bufferedReader().use { it.readText() }
        } catch (e: Resources.NotFoundException) {
            Logger.logThrowableWithMessage(e, "Bundled file $fileId file not found")
            null
        }
    }

    private fun loadStringFromStorage(fileName: String): String? {
        return try {
            Log.d("lee:", "loadStringFromStorage")
            // A missing cache file, as on first run, yields null so the bundled config is used.
            context.openFileInput(fileName).bufferedReader().use { it.readText() }
        } catch (f: FileNotFoundException) {
            Logger.logThrowableWithMessage(f, "File $fileName can't be opened for reading")
            null
        }
    }

    private fun storeStringInStorage(content: String, fileName: String) {
        try {
            Log.d("lee:", "storeStringInStorage")
            // MODE_PRIVATE replaces any earlier contents of the file.
            context.openFileOutput(fileName, Context.MODE_PRIVATE).use {
                it.write(content.toByteArray())
            }
        } catch (f: FileNotFoundException) {
            Logger.logThrowableWithMessage(f, "File $fileName can't be opened for saving string")
        }
    }

    fun loadBundledConfig(): MetadataConfig? =
        loadBundledData(R.raw.config)?.let {
            moshi.adapter(MetadataConfig::class.java).fromJson(it)
        }

    /**
     * Malformed JSON returns null, so callers fall back to the bundled config.
     */
    fun loadMetadataConfig(): MetadataConfig? =
        loadStringFromStorage(cachedMetadataConfigFilename)?.let {
            try {
                // Moshi reports malformed JSON as an IOException and wrong field types as
                // JsonDataException; a JSON literal null also yields null.
                moshi.adapter(MetadataConfig::class.java).fromJson(it)
            } catch (e: IOException) {
                Logger.logThrowableWithMessage(e, "Cached config can't be parsed")
                null
            } catch (e: JsonDataException) {
                Logger.logThrowableWithMessage(e, "Cached config can't be parsed")
                null
            }
        }

    fun playVideoUrl(videoId: String): String {
        // Fills the {{assetId}} path token with the video id; no query tokens are passed here.
        val playUrlScheme = getUrlForKey(
            MetadataUrlKey.PLAY_API, mapOf(
                PLAY_URL_ASSET_KEY to videoId
            )
        )

        return playUrlScheme
    }

    private inline fun <reified T> mapToJson(json: String): T? {
        return moshi.adapter<T>(T::class.java).fromJson(json)
    }

    private fun replaceToken(url: String, key: String, name: String): String {
        return url.replace("{{$key}}", name)
    }

    fun cdnUrl(): String {
        return getUrlForKey(MetadataUrlKey.CDN_SELECTION_SERVICE_API)
    }

    fun saveMetadataConfig(config: String) {
        // Writes to the file loadMetadataConfig reads, so the new config is picked up the next
        // time urls is computed, which happens once per instance.
        storeStringInStorage(config, cachedMetadataConfigFilename)
    }
}

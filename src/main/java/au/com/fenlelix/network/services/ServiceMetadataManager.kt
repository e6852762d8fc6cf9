/*
 * Builds request URLs for the app's services from a metadata config, and loads, caches and saves
 * that config and its settings. The config is read lazily on the first URL request. The cached
 * copy in app-private storage is preferred, and the bundled raw resource is used when the cache
 * yields null. Each scheme whose leading {{name}} token has an endpoint entry gets its base
 * resolved, and the general and cricket-only tables are merged. Most public URL methods pass path,
 * query and optional tokens into getUrlForKey, which fills the scheme's template; the rest are
 * built from constants, the environment key or formatted string resources.
 */
package au.com.fenlelix.network.services

import android.content.Context
import android.content.res.Resources
import androidx.annotation.RawRes
import app.log.Logger
import au.com.fenlelix.network.R
import au.com.fenlelix.network.environment.EnvironmentConfig
import au.com.fenlelix.network.model.MetadataConfig
import au.com.fenlelix.network.model.MetadataSettings
import au.com.fenlelix.network.model.URLScheme
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Holds the Android context for resources and private files, the environment config whose key goes
 * into several paths, and the Moshi instance used for every JSON parse. cdnUrl and playVideoUrl
 * are open, so a subclass may replace those two URLs.
 */
open class ServiceMetadataManager(
    private val context: Context,
    private val environmentConfig: EnvironmentConfig,
    private val moshi: Moshi
) {

    /**
     * Name of the private file that saveMetadataConfig writes and loadMetadataConfig reads; both
     * use this same name, so a saved config can be read back.
     */
    private val cachedMetadataConfigFilename: String by lazy {
        context.getString(R.string.cached_metadata_config_file)
    }
    /**
     * Settings counterpart of the config file name, shared by saveMetadataSettings and
     * loadMetadataSettings.
     */
    private val cachedMetadataSettingsFilename: String by lazy {
        context.getString(R.string.cached_metadata_settings_file)
    }
    /**
     * Matches a scheme that begins with a {{name}} token and captures the name. The lazy
     * quantifier stops at the first closing braces, so "{{api}}v1/{{id}}" captures only "api".
     * Only the leading token is resolved against endPoints, and later tokens are left for
     * getUrlForKey.
     */
    private val schemeUrlTokenRegex by lazy {
        "^\\{\\{(.*?)\\}\\}.*$".toRegex()
    }

    /**
     * Evaluated once, on first access, so a config saved later through saveMetadataConfig is not
     * seen by this instance. Each scheme is resolved in place by setting its url. For example,
     * endPoints {"api": "<base>/"} and scheme "{{api}}v1/profile" give url "<base>/v1/profile". A
     * scheme with no leading token, or whose token has no endPoints entry, keeps the url it was
     * parsed with.
     */
    private val urls: Map<String, URLScheme> by lazy {
        (loadMetadataConfig() ?: loadBundledConfig())!!.let { config ->
            config.urls?.entries?.forEach { entry ->
                schemeUrlTokenRegex.find(entry.value.scheme)?.groups?.let { groups ->
                    groups[1]?.value?.let { key ->
                        config.endPoints?.get(key)?.let { url ->
                            entry.value.url = entry.value.scheme.replace("{{$key}}", url)
                        }
                    }
                }
            }
            // Cricket-only schemes get the same leading-token resolution as the general table.
            config.cricketOnlyUrls?.entries?.forEach { entry ->
                schemeUrlTokenRegex.find(entry.value.scheme)?.groups?.let { groups ->
                    groups[1]?.value?.let { key ->
                        config.endPoints?.get(key)?.let { url ->
                            entry.value.url = entry.value.scheme.replace("{{$key}}", url)
                        }
                    }
                }
            }
            // General entries go in first, so when a key is in both tables the cricket-only scheme
            // replaces it; toMap returns a read-only copy.
            mutableMapOf<String, URLScheme>().apply {
                config.urls?.let { putAll(it) }
                config.cricketOnlyUrls?.let { putAll(it) }
            }.toMap()
        }
    }

    /**
     * Stats user key read from a string resource. It fills the {{userKey}} query token of the
     * stats URLs and is a format argument of the top-player URLs.
     */
    private val matchStatsAPIKey: String by lazy {
        context.getString(R.string.match_stats_api_key)
    }

    /**
     * Returns the environment key taken from EnvironmentConfig at construction. The same value is
     * put into the onboarding, avatar and resource paths.
     */
    fun getEnvironment(): String = environment

    // region: Private methods
    private fun getUrlForKey(key: MetadataUrlKey, pathTokens: Map<String, String>? = null, queryTokens: Map<String, String>? = null, optionalKeys: Map<String, String>? = null, extraParams: Map<String, String>? = null): String {
        // Fills the scheme's template in a fixed order. Path tokens go into the resolved url,
        // extra params are appended to it, and fixed query params are joined before their tokens
        // are replaced. The query string is then added after '?', and each matched optional key
        // adds one '&name=value'. A key with no entry in urls returns an empty string instead of
        // throwing.
        urls[key.urlKey]?.let { scheme ->
            var url = scheme.url
            // Path tokens are replaced only in the url part. A token passed here that sits in the
            // query params stays literal, and the same holds for queryTokens in the other
            // direction.
            pathTokens?.let {
                it.forEach { entry ->
                    url = replaceToken(url, entry.key, entry.value)
                }
            }
            // Each extra param is appended with no separator, so the key must carry its own. With
            // ";numOvers" to "1", ".../matches/7" becomes ".../matches/7;numOvers=1", placed
            // before any query string.
            extraParams?.let {
                it.forEach { entry ->
                    url = "$url${entry.key}=${entry.value}"
                }
            }

            // Fixed query params from the scheme are joined as name=value pairs, each followed by
            // '&'.
            var queryString = ""
            scheme.queryParams?.let {
                // begin with any fixed query parameters
                it.forEach { entry ->
                    queryString += "${entry.key}=${entry.value}&"
                }
            }
            // Drops only the final '&'. For {"profile": "{{profileId}}", "evaluate":
            // "{{evaluate}}"} the string becomes "profile={{profileId}}&evaluate={{evaluate}}".
            if (queryString.endsWith("&")) {
                queryString = queryString.substringBeforeLast("&")
            }
            // Tokens are replaced after joining. With profileId "p1" and evaluate "2", the example
            // above becomes "profile=p1&evaluate=2".
            queryTokens?.let {
                it.forEach { entry ->
                    queryString = replaceToken(queryString, entry.key, entry.value)
                }
            }
            // The '?' is added only when the scheme has fixed query params. A scheme without them
            // gets no query string, even if queryTokens were passed.
            if (!queryString.isBlank()) {
                url = "$url?$queryString"
            }

            // Optional keys are matched by value: an optional query param whose value is exactly
            // "{{key}}" supplies the name to append. With optionalQueryParams {"sport":
            // "{{sport}}", "fixture": "{{fixture}}"} and optional key sport to "afl", the method
            // appends "&sport=afl". If the scheme has no optional params, no key appends anything.
            optionalKeys?.let {
                it.forEach { entry ->
                    val token = "{{${entry.key}}}"
                    // filter returns an empty map rather than null when nothing matches, so the
                    // fallback below runs instead of skipping the key.
                    scheme.optionalQueryParams?.filter { it.value == token }?.
                        let { qparams ->
                        var match = qparams.entries.firstOrNull()
                        if (match == null) {
                            // no optional params have this key so just use the first key
                            match = scheme.optionalQueryParams?.
                                entries?.firstOrNull()
                        }
                        // Only one entry is used, so each optional key adds at most one parameter.
                        match?.let { pair ->
                            url = "$url&${pair.key}=${entry.value}"
                        }
                    }
                }
            }
            return url
        }
        return ""
    }

    /**
     * Replaces every occurrence of {{token}}; a url without that token is returned unchanged.
     */
    private fun replaceToken(url: String, token: String, value: String): String {
        return url.replace("{{$token}}", value)
    }

    /**
     * Reads a raw resource as one string. Only a missing resource is caught; it is logged and
     * turned into null, so the bundled loaders also return null.
     */
    private fun loadBundledData(@RawRes id: Int): String? {
        return try {
            context.resources.openRawResource(id).bufferedReader().use { it.readText() }
        } catch (e: Resources.NotFoundException) {
            Logger.e(e, "Bundled file $id file not found")
            null
        }
    }

    /**
     * Reads a whole private file as text. A file that was never saved throws
     * FileNotFoundException, which is logged and turned into null, so callers can fall back to
     * bundled data.
     */
    private fun loadStringFromStorage(fileName: String): String? {
        return try {
            context.openFileInput(fileName).bufferedReader().use { it.readText() }
        } catch (e: FileNotFoundException) {
            Logger.e(e, "File $fileName can't be opened for reading")
            null
        }
    }

    /**
     * MODE_PRIVATE replaces earlier content, so each save fully overwrites the cached file. The
     * string is written as UTF-8, the same charset readText uses when reading it back.
     */
    private fun storeStringInStorage(string: String, fileName: String) {
        try {
            context.openFileOutput(fileName, Context.MODE_PRIVATE).use {
                it.write(string.toByteArray())
            }
        } catch (e: FileNotFoundException) {
            Logger.e(e, "File $fileName can't be opened for saving string")
        }
    }

    /**
     * Parses JSON text into a T using the Moshi adapter for T's class. Because T is reified,
     * T::class.java is known at the call site.
     */
    private inline fun <reified T> mapToJson(json: String): T? {
        return moshi.adapter(T::class.java).fromJson(json)
    }
    // endregion

    // region: Constants
    companion object {
        /**
         * The public "metadata_url_key:" values all begin with METADATA_URL_KEY. Apart from the
         * ";numOvers" one, the private *_KEY values are token names that match {{name}}
         * placeholders in schemes or optional params.
         */
        private const val ASSET_TYPE_KEY = "assetType"
        const val CDN_API_KEY = "metadata_url_key:cdnService"
        private const val CONNECTION_KEY = "connection"
        const val CONTENT_API_KEY = "metadata_url_key:content"
        /**
         * Starts with ';' because getUrlForKey appends extra params with no separator of its own.
         */
        private const val CRICKET_BALL_BY_BALL_OVERS_KEY = ";numOvers"
        private const val CRICKET_BALL_BY_BALL_OVERS_VALUE = "1"
        const val CRICKET_CURRENT_BATSMEN_API_KEY = "metadata_url_key:currentBatsmen"
        const val CRICKET_CURRENT_BOWLERS_API_KEY = "metadata_url_key:currentBowlers"
        const val CRICKET_LATEST_BALL_BY_BALL_API_KEY = "metadata_url_key:latestBallByBall"
        const val CRICKET_PARTNERSHIPS_API_KEY = "metadata_url_key:partnerships"
        private const val DAY_KEY = "day"
        private const val EVALUATE_ITEMS_KEY = "evaluate"
        private const val EVENT_CENTER_PAGE_ID = "eventcentre"
        private const val EVENT_KEY = "event"
        private const val EVENT_PAGE_ID = "event"
        private const val FIXTURE_ID_KEY = "fixtureId"
        private const val FIXTURE_KEY = "fixture"
        private const val HOME_PAGE_ID = "home"
        private const val INNINGS_KEY = "innings"
        const val KEY_MOMENTS_API_KEY = "metadata_url_key:keyMoments"
        private const val KEY_MOMENTS_IS_AKAMAI_KEY = "isAkamai"
        private const val MATCH_CENTER_PAGE_ID = "matchcentre"
        const val MATCH_CENTER_STATS_API_KEY = "metadata_url_key:fixtureAndResultsById"
        private const val MATCH_ID_KEY = "matchId"
        const val MATCH_STATS_API_KEY = "metadata_url_key:fixtureAndResultsByMatch"
        const val MATCH_STATS_BREAKDOWN_API_KEY = "metadata_url_key:matchBreakdown"
        const val MATCH_STATS_DETAILED_API_KEY = "metadata_url_key:matchFullStats"
        const val MATCH_STATS_PERIOD_SCORE_BOARDS_API_KEY = "metadata_url_key:matchPeriodScoreboard"
        const val METADATA_SETTINGS_API_KEY = "metadata_url_key:metadataSettings"
        const val METADATA_URL_KEY = "metadata_url_key"
        private const val METADATA_VERSION = "v1"
        const val ONBOARDING_OPTIONS_API_KEY = "metadata_url_key:onboardingOptions"
        private const val ONBOARDING_OPTIONS_PATH_KEY = "path"
        const val ONBOARDING_SEARCH_API_KEY = "metadata_url_key:productSearch"
        private const val PAGE_NAME_KEY = "pageName"
        private const val PLATFORM_KEY = "platform"
        const val PLAYER_SESSION_API_KEY = "metadata_url_key:playerSession"
        const val PLAY_API_KEY = "metadata_url_key:playAsset"
        private const val PLAY_URL_ASSET_KEY = "assetId"
        private const val PRODUCT_SEARCH_QUERY_KEY = "query"
        const val PROFILE_API_KEY = "metadata_url_key:profile"
        private const val PROFILE_ID_KEY = "profileId"
        /**
         * Base for the resource URLs built outside the metadata config; the environment key
         * follows it directly.
         */
        private const val RESOURCES_API_BASE_URL = "https://resources.sportsapp.example/"
        const val SAVE_USER_PREFERENCES_API_KEY = "metadata_url_key:saveDefaultUserPreferences"
        private const val SERIES_ID_KEY = "series"
        private const val SHOWS_PAGE_ID = "shows"
        private const val SHOW_SYNOPSIS_PAGE_ID = "show"
        private const val SPORT_ID_KEY = "sport"
        private const val SPORT_NAME_KEY = "sportName"
        private const val STATS_API_USER_KEY = "userKey"
        private const val TEAM_ID_KEY = "teamId"
        const val USER_PREFERENCES_API_KEY = "metadata_url_key:martianUserPreferences"
        /**
         * Same token name as PLAY_URL_ASSET_KEY, so the play and key-moments schemes both fill
         * {{assetId}}.
         */
        private const val VIDEO_ASSET_KEY = "assetId"
        private const val XP_API_BASE_URL = "https://api.sportsapp.example/"
        /**
         * Returned unchanged by xpApiCDNUrl, whatever the metadata or environment.
         */
        private const val XP_CDN_API = "https://cdnselectionserviceapi.sportsapp.example/android/usecdn/mobile"
        private const val XP_PLAY_API = "https://play.sportsapp.example/api/v3/play"
    }
    // endregion

    // region: Environment
    private val environment: String = environmentConfig.environment.environmentKey

    /**
     * A null isLive counts as false, so the asset type is "vod" unless isLive is exactly true. The
     * three values fill path tokens of the CDN selection scheme.
     */
    open fun cdnUrl(isLive: Boolean?): String {
        return "${getUrlForKey(MetadataUrlKey.CDN_SELECTION_SERVICE_API,
                pathTokens = mapOf(
                    PLATFORM_KEY to "android",
                    CONNECTION_KEY to "mobile",
                    ASSET_TYPE_KEY to if (isLive == true) "live" else "vod"
                )
            )
        }"
    }
    // endregion

    // region: URLs - Metadata
    fun currentBatsmenUrl(sport: String, matchId: String): String {
        // Sport and match id fill path tokens, and the stats key fills the {{userKey}} query
        // token; the other stats URLs below follow the same pattern.
        return getUrlForKey(MetadataUrlKey.CRICKET_CURRENT_BATSMEN,
            pathTokens = mapOf(
                SPORT_NAME_KEY to sport,
                MATCH_ID_KEY to matchId
            ),
            queryTokens = mapOf(
                STATS_API_USER_KEY to matchStatsAPIKey
            )
        )
    }

    /**
     * Same tokens as currentBatsmenUrl; only the scheme key differs.
     */
    fun currentBowlersUrl(sport: String, matchId: String): String {
        return getUrlForKey(MetadataUrlKey.CRICKET_CURRENT_BOWLERS,
            pathTokens = mapOf(
                SPORT_NAME_KEY to sport,
                MATCH_ID_KEY to matchId
            ),
            queryTokens = mapOf(
                STATS_API_USER_KEY to matchStatsAPIKey
            )
        )
    }

    /**
     * Fills {{path}} with the environment-prefixed avatars file, so the environment "prod" gives
     * "/prod/avatars/avatars.json".
     */
    fun avatarsUrl(): String {
        return getUrlForKey(MetadataUrlKey.ONBOARDING_OPTIONS_API, pathTokens = mapOf(ONBOARDING_OPTIONS_PATH_KEY to "/$environment/avatars/avatars.json"))
    }

    /**
     * Sport, fixture and series are always passed as optional keys, and day is added only when
     * dayId is non-null. A null day therefore adds no parameter.
     */
    fun eventCenterCategoriesUrl(sport: String, fixtureId: String, seriesId: String, dayId: Int?, profileId: String, categoryIndex: Int): String {
        return getUrlForKey(MetadataUrlKey.CONTENT_API,
            pathTokens = mapOf(
                PAGE_NAME_KEY to EVENT_CENTER_PAGE_ID
            ),
            queryTokens = mapOf(
                PROFILE_ID_KEY to profileId,
                EVALUATE_ITEMS_KEY to categoryIndex.toString()
            ),
            optionalKeys = mutableMapOf<String, String>().apply {
                put(SPORT_ID_KEY, sport)
                put(FIXTURE_KEY, fixtureId)
                put(SERIES_ID_KEY, seriesId)
                dayId?.let {
                    put(DAY_KEY, it.toString())
                }
            }
        )
    }

    /**
     * Profile and category index are query tokens; sport and event are optional keys.
     */
    fun eventPageUrl(sport: String, eventId: String, profileId: String, categoryIndex: Int): String {
        return getUrlForKey(MetadataUrlKey.CONTENT_API,
            pathTokens = mapOf(
                PAGE_NAME_KEY to EVENT_PAGE_ID
            ),
            queryTokens = mapOf(
                PROFILE_ID_KEY to profileId,
                EVALUATE_ITEMS_KEY to categoryIndex.toString()
            ),
            optionalKeys = mapOf(
                SPORT_ID_KEY to sport,
                EVENT_KEY to eventId
            )
        )
    }

    /**
     * No optional keys, so only the scheme's fixed query params appear.
     */
    fun homepageCategoriesUrl(profileId: String, categoryIndex: Int): String {
        return getUrlForKey(MetadataUrlKey.CONTENT_API,
            pathTokens = mapOf(
                PAGE_NAME_KEY to HOME_PAGE_ID
            ),
            queryTokens = mapOf(
                PROFILE_ID_KEY to profileId,
                EVALUATE_ITEMS_KEY to categoryIndex.toString()
            )
        )
    }

    /**
     * isAkamai is sent as "true" or "false" through Boolean.toString.
     */
    fun keyMomentsUrl(videoId: String, isAkamai: Boolean): String {
        return getUrlForKey(MetadataUrlKey.KEY_MOMENTS_API,
            pathTokens = mapOf(
                VIDEO_ASSET_KEY to videoId
            ),
            queryTokens = mapOf(
                KEY_MOMENTS_IS_AKAMAI_KEY to isAkamai.toString()
            )
        )
    }

    /**
     * Adds ";numOvers=1" to the path after token replacement; see the extra-params step in
     * getUrlForKey.
     */
    fun latestBallByBallUrl(sport: String, matchId: String): String {
        return getUrlForKey(MetadataUrlKey.CRICKET_LATEST_BALL_BY_BALL,
            pathTokens = mapOf(
                SPORT_NAME_KEY to sport,
                MATCH_ID_KEY to matchId
            ),
            queryTokens = mapOf(
                STATS_API_USER_KEY to matchStatsAPIKey
            ),
            extraParams = mapOf(
                CRICKET_BALL_BY_BALL_OVERS_KEY to CRICKET_BALL_BY_BALL_OVERS_VALUE
            )
        )
    }

    /**
     * Parses the bundled raw metadata, which the urls lookup uses when no cached config loads. A
     * missing resource gives null.
     */
    fun loadBundledConfig(): MetadataConfig? {
        return loadBundledData(R.raw.metadata)?.let {
            moshi.adapter(MetadataConfig::class.java).fromJson(it)
        }
    }

    /**
     * Parse exceptions from fromJson are not caught here and reach the caller.
     */
    fun loadBundledSettings(): MetadataSettings? {
        return loadBundledData(R.raw.metadata_settings)?.let {
            moshi.adapter(MetadataSettings::class.java).fromJson(it)
        }
    }

    /**
     * Read and format errors from Moshi are logged and give null. The urls lookup then falls back
     * to the bundled config instead of failing.
     */
    fun loadMetadataConfig(): MetadataConfig? {
        return loadStringFromStorage(cachedMetadataConfigFilename)?.let {
            try {
                moshi.adapter(MetadataConfig::class.java).fromJson(it)
            } catch (e: IOException) {
                Logger.e(e, "Cached config can't be parsed")
                null
            } catch (e: JsonDataException) {
                Logger.e(e, "Cached config can't be parsed")
                null
            }
        }
    }

    /**
     * Unlike loadMetadataConfig, only a missing file is handled; a parse exception reaches the
     * caller.
     */
    fun loadMetadataSettings(): MetadataSettings? {
        return loadStringFromStorage(cachedMetadataSettingsFilename)?.let {
            moshi.adapter(MetadataSettings::class.java).fromJson(it)
        }
    }

    /**
     * Compares urlKey ignoring case, so a key that differs only in letter case still matches. An
     * unmatched key maps to UNKNOWN rather than null.
     */
    fun lookupUrlKey(key: String): MetadataUrlKey {
        return MetadataUrlKey.values().find { it.urlKey.equals(key, true) } ?: MetadataUrlKey.UNKNOWN
    }

    /**
     * Sport and fixture are optional keys, matched against the scheme's optional params by value.
     */
    fun matchCenterCategoriesUrl(sport: String, fixtureId: String, profileId: String, categoryIndex: Int): String {
        return getUrlForKey(MetadataUrlKey.CONTENT_API,
            pathTokens = mapOf(
                PAGE_NAME_KEY to MATCH_CENTER_PAGE_ID
            ),
            queryTokens = mapOf(
                PROFILE_ID_KEY to profileId,
                EVALUATE_ITEMS_KEY to categoryIndex.toString()
            ),
            optionalKeys = mapOf(
                SPORT_ID_KEY to sport,
                FIXTURE_KEY to fixtureId
            )
        )
    }

    /**
     * Uses {{fixtureId}} rather than {{matchId}} as its second path token.
     */
    fun matchCenterStatsUrl(sport: String, fixtureId: String): String {
        return getUrlForKey(MetadataUrlKey.MATCH_CENTER_STATS_API,
            pathTokens = mapOf(
                SPORT_NAME_KEY to sport,
                FIXTURE_ID_KEY to fixtureId
            ),
            queryTokens = mapOf(
                STATS_API_USER_KEY to matchStatsAPIKey
            )
        )
    }

    /**
     * Same sport, match id and stats key tokens as the other stats URLs.
     */
    fun matchStatsBreakdownKeyEventsUrl(sport: String, matchId: String): String {
        return getUrlForKey(MetadataUrlKey.MATCH_STATS_BREAKDOWN,
            pathTokens = mapOf(
                SPORT_NAME_KEY to sport,
                MATCH_ID_KEY to matchId
            ),
            queryTokens = mapOf(
                STATS_API_USER_KEY to matchStatsAPIKey
            )
        )
    }

    /**
     * Same token set as matchStatsUrl, with the detailed-stats scheme.
     */
    fun matchStatsDetailedUrl(sport: String, matchId: String): String {
        return getUrlForKey(MetadataUrlKey.MATCH_STATS_DETAILED,
            pathTokens = mapOf(
                SPORT_NAME_KEY to sport,
                MATCH_ID_KEY to matchId
            ),
            queryTokens = mapOf(
                STATS_API_USER_KEY to matchStatsAPIKey
            )
        )
    }

    /**
     * Same token set as matchStatsUrl, with the period scoreboard scheme.
     */
    fun matchStatsPeriodScoreboardsUrl(sport: String, matchId: String): String {
        return getUrlForKey(MetadataUrlKey.MATCH_STATS_PERIOD_SCORE_BOARDS,
            pathTokens = mapOf(
                SPORT_NAME_KEY to sport,
                MATCH_ID_KEY to matchId
            ),
            queryTokens = mapOf(
                STATS_API_USER_KEY to matchStatsAPIKey
            )
        )
    }

    /**
     * Sport and match id fill the path; the stats key fills {{userKey}}.
     */
    fun matchStatsUrl(sport: String, matchId: String): String {
        return getUrlForKey(MetadataUrlKey.MATCH_STATS_API,
            pathTokens = mapOf(
                SPORT_NAME_KEY to sport,
                MATCH_ID_KEY to matchId
            ),
            queryTokens = mapOf(
                STATS_API_USER_KEY to matchStatsAPIKey
            )
        )
    }

    /**
     * Passes path unchanged, without the environment prefix that onboardingOptionsUrl adds.
     */
    fun onboardingChildOptionsUrl(path: String): String {
        return getUrlForKey(MetadataUrlKey.ONBOARDING_OPTIONS_API, pathTokens = mapOf(ONBOARDING_OPTIONS_PATH_KEY to path))
    }

    /**
     * Prefixes the environment key, so environment "prod" and path "/sports.json" give
     * "/prod/sports.json". The path needs its own leading '/'.
     */
    fun onboardingOptionsUrl(path: String): String {
        return getUrlForKey(MetadataUrlKey.ONBOARDING_OPTIONS_API,
            pathTokens = mapOf(
                ONBOARDING_OPTIONS_PATH_KEY to "/$environment$path"
            )
        )
    }

    /**
     * Team id and innings are converted to strings for their path tokens.
     */
    fun partnershipsUrl(sport: String, matchId: String, teamId: Int, innings: Int): String {
        return getUrlForKey(MetadataUrlKey.CRICKET_PARTNERSHIPS,
            pathTokens = mapOf(
                SPORT_NAME_KEY to sport,
                MATCH_ID_KEY to matchId,
                TEAM_ID_KEY to teamId.toString(),
                INNINGS_KEY to innings.toString()
            ),
            queryTokens = mapOf(
                STATS_API_USER_KEY to matchStatsAPIKey
            )
        )
    }

    /**
     * Fills the {{assetId}} path token of the play scheme.
     */
    open fun playVideoUrl(videoId: String): String {
        return getUrlForKey(MetadataUrlKey.PLAY_API, pathTokens = mapOf(PLAY_URL_ASSET_KEY to videoId))
    }

    /**
     * Profile id fills the {{profileId}} path token.
     */
    fun profileWithProfileIdUrl(profileId: String): String {
        return getUrlForKey(MetadataUrlKey.PROFILE_WITH_ID_API, pathTokens = mapOf(PROFILE_ID_KEY to profileId))
    }

    /**
     * Profile id fills the {{profileId}} path token of the save scheme.
     */
    fun saveUserPreferencesUrl(profileId: String): String {
        return getUrlForKey(MetadataUrlKey.SAVE_USER_PREFERENCES_API, pathTokens = mapOf(PROFILE_ID_KEY to profileId))
    }

    /**
     * The query is inserted as given; getUrlForKey applies no encoding.
     */
    fun searchTeamsUrl(query: String): String {
        return getUrlForKey(MetadataUrlKey.PRODUCT_SEARCH_API, pathTokens = mapOf(PRODUCT_SEARCH_QUERY_KEY to query))
    }

    /**
     * Shows page content URL with no optional keys.
     */
    fun showsCategoriesUrl(profileId: String, categoryIndex: Int): String {
        return getUrlForKey(MetadataUrlKey.CONTENT_API,
            pathTokens = mapOf(
                PAGE_NAME_KEY to SHOWS_PAGE_ID
            ),
            queryTokens = mapOf(
                PROFILE_ID_KEY to profileId,
                EVALUATE_ITEMS_KEY to categoryIndex.toString()
            )
        )
    }

    /**
     * Each optional key is added only when its argument is non-null. The team key uses the literal
     * name "team".
     */
    fun sportsCategoriesUrl(sportId: String?, seriesId: Int?, teamId: Int?, pageId: String, profileId: String, categoryIndex: Int): String {
        return getUrlForKey(MetadataUrlKey.CONTENT_API,
            pathTokens = mapOf(
                PAGE_NAME_KEY to pageId
            ),
            queryTokens = mapOf(
                PROFILE_ID_KEY to profileId,
                EVALUATE_ITEMS_KEY to categoryIndex.toString()
            ),
            optionalKeys = mutableMapOf<String, String>().apply {
                if (sportId != null) {
                    put(SPORT_ID_KEY, sportId)
                }
                if (seriesId != null) {
                    put(SERIES_ID_KEY, seriesId.toString())
                }
                if (teamId != null) {
                    put("team", teamId.toString())
                }
            }
        )
    }

    /**
     * The page id "show" is also the optional key for the show id, so it matches an optional param
     * whose value is {{show}}; season matches {{season}}.
     */
    fun synopsisCategoriesUrl(showId: String, seasonId: String, profileId: String, categoryIndex: Int): String {
        return getUrlForKey(MetadataUrlKey.CONTENT_API,
            pathTokens = mapOf(
                PAGE_NAME_KEY to SHOW_SYNOPSIS_PAGE_ID
            ),
            queryTokens = mapOf(
                PROFILE_ID_KEY to profileId,
                EVALUATE_ITEMS_KEY to categoryIndex.toString()
            ),
            optionalKeys = mapOf(
                SHOW_SYNOPSIS_PAGE_ID to showId,
                "season" to seasonId
            )
        )
    }

    /**
     * Profile id fills the {{profileId}} path token.
     */
    fun userPreferencesUrl(profileId: String): String {
        return getUrlForKey(MetadataUrlKey.USER_PREFERENCES_API, pathTokens = mapOf(PROFILE_ID_KEY to profileId))
    }
    // endregion

    // region: URLs - Misc
    fun appConfigUrl(): String {
        // Built from the base constant and the environment key, so it does not depend on the
        // loaded metadata config.
        return "$RESOURCES_API_BASE_URL$environment/ios-android-assets/v1/config/app_config.json"
    }

    /**
     * Format arguments are passed positionally in the order sport, match id, stats key.
     */
    fun aflTopPlayerStatsUrl(sport: String, matchId: String): String {
        return context.getString(R.string.afl_top_player_stats_url, sport, matchId, matchStatsAPIKey)
    }

    fun footballTopPlayerStatsUrl(sport: String, matchId: String): String {
        return context.getString(R.string.football_top_player_stats_url, sport, matchId, matchStatsAPIKey)
    }

    fun leagueTopPlayerStatsUrl(sport: String, matchId: String): String {
        return context.getString(R.string.league_top_player_stats_url, sport, matchId, matchStatsAPIKey)
    }

    /**
     * Same base-and-environment construction as appConfigUrl, for the settings file.
     */
    fun metadataSettingsUrl(): String {
        return "$RESOURCES_API_BASE_URL$environment/ios-android-assets/v1/config/metadata_settings.json"
    }

    /**
     * No tokens are passed, so only the scheme's resolved url and its fixed query params are used.
     */
    fun profileUrl(): String {
        return getUrlForKey(MetadataUrlKey.PROFILE_API)
    }

    fun rugbyTopPlayerStatsUrl(sport: String, matchId: String): String {
        return context.getString(R.string.rugby_top_player_stats_url, sport, matchId, matchStatsAPIKey)
    }

    /**
     * Overwrites the cached config file. An instance that has already resolved urls keeps its old
     * table.
     */
    fun saveMetadataConfig(config: String) {
        storeStringInStorage(config, cachedMetadataConfigFilename)
    }

    /**
     * Overwrites the cached settings file that loadMetadataSettings reads.
     */
    fun saveMetadataSettings(settings: String) {
        storeStringInStorage(settings, cachedMetadataSettingsFilename)
    }

    /**
     * Built from the base constant and environment, independent of the metadata config.
     */
    fun sponsorshipVodBtybAdsUrl(): String {
        return "$RESOURCES_API_BASE_URL$environment/promos/vod-btyb.json"
    }

    /**
     * Constant URL; it ignores both metadata and environment.
     */
    fun xpApiCDNUrl(): String {
        return XP_CDN_API
    }

    /**
     * Constant URL, likewise independent of metadata and environment.
     */
    fun xpApiPlayUrl(): String {
        return XP_PLAY_API
    }
    // endregion
}

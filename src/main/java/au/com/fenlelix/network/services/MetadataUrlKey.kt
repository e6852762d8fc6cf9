/*
 * Lists endpoint keys and the tokens each one needs. The urlKey strings match the metadata_url_key
 * header values used by the Retrofit services.
 */
package au.com.fenlelix.network.services


/**
 * Per-entry defaults are: no urlKey, the Auth0 token required and the sub-profile token not
 * required.
 */
enum class MetadataUrlKey(
        val urlKey: String? = null,
        val requireAuth0AccessToken: Boolean = true,
        val requireVimondSubProfileToken: Boolean = false) {
    /**
     * The only entry with a null urlKey.
     */
    UNKNOWN,
    METADATA_SETTINGS_API("metadataSettings", requireAuth0AccessToken = false),
    PLAY_API("playAsset", requireVimondSubProfileToken = true),
    CDN_SELECTION_SERVICE_API("cdnService"),
    CONTENT_API("content"),
    MATCH_CENTER_CONTENT_API("matchCenterContent"),
    MATCH_CENTER_STATS_API("fixtureAndResultsById"),
    MATCH_STATS_API("fixtureAndResultsByMatch"),
    MATCH_STATS_BREAKDOWN("matchBreakdown"),
    MATCH_STATS_DETAILED("matchFullStats"),
    MATCH_STATS_PERIOD_SCORE_BOARDS("matchPeriodScoreboard"),
    CRICKET_CURRENT_BATSMEN("currentBatsmen"),
    CRICKET_PARTNERSHIPS("partnerships"),
    CRICKET_CURRENT_BOWLERS("currentBowlers"),
    CRICKET_LATEST_BALL_BY_BALL("latestBallByBall"),
    KEY_MOMENTS_API("keyMoments"),
    PROFILE_API("profile"),
    PROFILE_WITH_ID_API("profileWithId"),
    USER_PREFERENCES_API("martianUserPreferences"),
    SAVE_USER_PREFERENCES_API("saveDefaultUserPreferences"),
    /**
     * The positional false sets requireAuth0AccessToken, so this key, like METADATA_SETTINGS_API,
     * needs no Auth0 token.
     */
    ONBOARDING_OPTIONS_API("onboardingOptions", false),
    PRODUCT_SEARCH_API("productSearch");
}

/*
 * Maps service and playback failure cases to ErrorDetails built from two strings. Several API
 * entries share the same message and code, so callers must compare the constants to tell them
 * apart. The two DRM entries break the numeric pattern that the other entries follow.
 */
package au.com.velsarex.player.domain.model

import errors.ErrorDetails

enum class ServiceError(val error: ErrorDetails) {
    GENERIC(
        ErrorDetails(
            "Something went wrong, we are looking into it. Please try again later.",
            "418"
        )
    ),
    RELATED_VIDEO_CONTENTS_API(
        ErrorDetails(
            "There is an issue retrieving data. Please refresh your app.",
            "418"
        )
    ),
    RELATED_VIDEO_CATEGORIES_API(
        ErrorDetails(
            "There is an issue retrieving data. Please refresh your app.",
            "418"
        )
    ),
    PLAYBACK_GENERIC(
        ErrorDetails(
            "Sorry, this video doesn't appear to be available right now.",
            "418"
        )
    ),
    PLAY_API(
        ErrorDetails(
            "There is an issue retrieving data. Please refresh your app.",
            "418"
        )
    ),
    EXO_PLAYER(
        ErrorDetails("An error occurred during playback", "418")
    ),
    /**
     * In the DRM entries the second argument is a descriptive phrase, not a digit string like in
     * every other entry.
     */
    DRM_GENERIC(
        ErrorDetails("DRM heart beat", "drm session manager error")
    ),
    DRM_TOKEN_API(
        ErrorDetails("Access token renewal error on DRM heart beat.", "access token error")
    )
}

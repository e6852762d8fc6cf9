/*
 * Pairs each player failure case with an ErrorDetails built from a message string and a second
 * string, which here is always a short numeric code. Many entries share the same text and code, so
 * two cases can only be told apart by comparing the enum constants, not their ErrorDetails
 * contents. Most entries carry "418". GEO_LOCATION, INVALID_SUB_PROFILE_TOKEN and
 * MISSING_CONTENT_PACKAGE each carry their own distinct code.
 */
package au.com.velsarex.player.domain.model

import errors.ErrorDetails

enum class PlayerError(val error: ErrorDetails) {
    GENERIC(ErrorDetails(
        "Something went wrong, we are looking into it. Please try again later.",
        "418"
    )),
    /**
     * Same message and code as GENERIC. Only the constant itself tells a playback failure apart
     * from a general one.
     */
    PLAYBACK_GENERIC(ErrorDetails(
        "Something went wrong, we are looking into it. Please try again later.",
        "418"
    )),
    QUERYING_DECODERS(ErrorDetails(
        "Unable to query device decoders",
        "418"
    )),
    NO_SECURE_DECODER(ErrorDetails(
        "This device does not provide a secure decoder",
        "418"
    )),
    NO_DECODER(ErrorDetails(
        "This device does not provide a decoder",
        "418"
    )),
    INSTANTIATING_DECODER(ErrorDetails(
        "Unable to instantiate decoder",
        "418"
    )),
    RENDER_GENERAL(ErrorDetails(
        "Error on renderer",
        "418"
    )),
    INTERNAL(ErrorDetails(
        "ExoPlayer internal error",
        "418"
    )),
    /**
     * Differs from GEO_LOCATION in both text and code. GEO_LOCATION is the only one of the two
     * that uses "3004".
     */
    INVALID_GEO_LOCATION(ErrorDetails(
        "Sorry, this application is only available for users within Australia.",
        "418"
    )),
    UNKNOWN_VIDEO(ErrorDetails(
        "Something has happened. Please try another video " +
                "or if the issue persists, please contact Acme Help Team. (Error 005)",
        "418"
    )),
    /**
     * Identical in text and code to UNKNOWN_VIDEO. NO_VIDEO_PIP, by contrast, uses a much shorter
     * message than NO_VIDEO.
     */
    UNKNOWN_VIDEO_PIP(ErrorDetails(
        "Something has happened. Please try another video " +
                "or if the issue persists, please contact Acme Help Team. (Error 005)",
        "418"
    )),
    SESSION_KICKED(ErrorDetails(
        "You have reached the maximum number of simultaneous streams allowed.",
        "418"
    )),
    GEO_LOCATION(ErrorDetails(
        "The asset requested is not available from your location.",
        "3004"
    )),
    NO_NETWORK_VIDEO(ErrorDetails(
        "We're having trouble getting you your video. It seems like your internet connection is not working smoothly.",
        "418"
    )),
    NO_VIDEO(ErrorDetails(
        "Sorry, this video doesn't appear to be available right now. (Error 008)",
        "418"
    )),
    NO_VIDEO_PIP(ErrorDetails(
        "Sorry! Content Error (008)",
        "418"
    )),
    NO_WIFI(ErrorDetails(
        "This video can't play, as you aren't connected to Wi-Fi. " +
                "You can change this in settings.",
        "418"
    )),
    INVALID_RESPONSE(
        ErrorDetails(
            "There is an issue retrieving data. Please refresh your app.",
            "418"
        )),
    /**
     * Duplicates NO_NETWORK_VIDEO exactly, so mapping one of these cases to the other changes
     * nothing the user sees.
     */
    NO_NETWORK_GENERIC(
        ErrorDetails(
            "We're having trouble getting you your video. It seems like your internet connection is not working smoothly.",
            "418"
        )),
    UNKNOWN_GENERIC(
        ErrorDetails(
            "Something went wrong, we are looking into it. Please try again later.",
            "418"
        )),
    /**
     * Shows the generic message but keeps its own code, so the case stays distinguishable through
     * the code alone.
     */
    INVALID_SUB_PROFILE_TOKEN(
        ErrorDetails(
            "Something went wrong, we are looking into it. Please try again later.",
            "1006"
        )),
    MISSING_CONTENT_PACKAGE(
        ErrorDetails(
            "Something went wrong, we are looking into it. Please try again later.",
            "3003"
        ))
}

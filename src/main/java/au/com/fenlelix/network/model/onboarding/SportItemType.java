/*
 * Onboarding item kinds for Moshi; ADD and UNKNOWN lack Json names, so their constant names are
 * used.
 */
package au.com.fenlelix.network.model.onboarding;

import com.squareup.moshi.Json;

import androidx.annotation.Keep;

@Keep
public enum SportItemType {
    @Json(name = "sport") SPORT,
    @Json(name = "series") SERIES,
    @Json(name = "team") TEAM,
    ADD,
    UNKNOWN
}

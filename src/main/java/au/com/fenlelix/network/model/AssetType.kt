package au.com.fenlelix.network.model

import androidx.annotation.Keep
import java.util.Locale

@Keep
enum class AssetType(val valueCandidates: String) {
    LIVE("live"),
    MATCH("match"),
    LIVE_MATCH("live-match"),
    MATCH_CONDENSED(" match-condensed"),
    MATCH_HIGHLIGHTS("match-highlights"),
    MATCH_RECAP("match-recap"),
    LIVE_GENERAL("live-general"),
    GENERAL_INTERVIEW("general-interview"),
    GENERAL_PRESS_CONFERENCE("general-press-conference"),
    GENERAL_NEWS("general-news"),
    GENERAL_PROMO("general-promo"),
    SHOW("show"),
    LIVE_SHOW("live-show"),
    EPISODE("episode"),
    LIVE_EPISODE("live-episode"),
    LIVE_CAM("live-cam"),
    LIVE_LINEAR("live-linear"),
    UNKNOWN("");

    @Keep
    companion object {

        /**
         * associateBy keeps the last entry for a repeated key, so every valueCandidates must stay
         * distinct.
         */
        private val assetTypeMap: Map<String, AssetType> =
            AssetType.values().associateBy { it.valueCandidates }

        fun fromString(assetType: String?): AssetType {
            // Input is lowercased before lookup, and both null and unmatched strings give UNKNOWN.
            return assetTypeMap[assetType?.lowercase(Locale.ROOT) ?: ""] ?: UNKNOWN
        }

    }
}

/*
 * Lists the known sports with an UNKNOWN fallback and maps case-insensitive JSON text to them. It
 * also flags which sports need stats.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
enum class Sport {
    AFL,
    ATHLETICS,
    BASEBALL,
    BASKETBALL,
    BOXING,
    CRICKET,
    CYCLING,
    DARTS,
    EXTREME,
    FOOTBALL,
    GENERAL,
    GOLF,
    GRIDIRON,
    GYMNASTICS,
    HOCKEY,
    ICEHOCKEY,
    LAWNBOWLS,
    LEAGUE,
    MMA,
    MOTOR,
    MOTORSPORT,
    NETBALL,
    NRL,
    OTHERSPORT,
    RUGBY,
    SAILING,
    SQUASH,
    SUMO,
    SURFING,
    SWIMMING,
    TABLETENNIS,
    TENNIS,
    TENPINBOWLING,
    TRIATHLON,
    WEIGHTLIFTING,
    WINTER,
    /**
     * No text maps to UNKNOWN by name. It is the result for every unmatched string and for null.
     */
    UNKNOWN;

    @Keep
    companion object {
        /**
         * The input is lowercased before matching, so "Race" becomes "race" and maps to
         * MOTORSPORT. "motorsport", "motorsports" and "race" all give MOTORSPORT, while "motor"
         * gives the separate MOTOR. A null name skips lowercase, matches no branch and yields
         * UNKNOWN.
         */
        fun decodeJsonValue(name: String?): Sport {
            return when (name?.lowercase()) {
                "afl" -> AFL
                "athletics" -> ATHLETICS
                "baseball" -> BASEBALL
                "basketball" -> BASKETBALL
                "boxing" -> BOXING
                "cricket" -> CRICKET
                "cycling" -> CYCLING
                "darts" -> DARTS
                "extreme" -> EXTREME
                "football" -> FOOTBALL
                "general" -> GENERAL
                "golf" -> GOLF
                "gridiron" -> GRIDIRON
                "gymnastics" -> GYMNASTICS
                "hockey" -> HOCKEY
                "icehockey" -> ICEHOCKEY
                "lawnbowls" -> LAWNBOWLS
                "league" -> LEAGUE
                "mma" -> MMA
                "motor" -> MOTOR
                "motorsport" -> MOTORSPORT
                "motorsports" -> MOTORSPORT
                "race" -> MOTORSPORT
                "netball" -> NETBALL
                "nrl" -> NRL
                "othersport" -> OTHERSPORT
                "rugby" -> RUGBY
                "sailing" -> SAILING
                "squash" -> SQUASH
                "sumo" -> SUMO
                "surfing" -> SURFING
                "swimming" -> SWIMMING
                "tabletennis" -> TABLETENNIS
                "tennis" -> TENNIS
                "tenpinbowling" -> TENPINBOWLING
                "triathlon" -> TRIATHLON
                "weightlifting" -> WEIGHTLIFTING
                "winter" -> WINTER
                else -> UNKNOWN
            }
        }

        /**
         * Only these five constants return true. NRL is a separate constant from LEAGUE, so it
         * returns false, as do null and every other sport.
         */
        fun statsRequiredForSport(type: Sport?): Boolean {
            return when (type) {
                AFL, CRICKET, FOOTBALL, LEAGUE, RUGBY -> true
                else -> false
            }
        }
    }
}

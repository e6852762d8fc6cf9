/*
 * Lists event codes, each paired with its string form, and groups them through companion
 * predicates. Every predicate returns false for null and for UNKNOWN.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
enum class KeyEventCode(val code: String) {

    TRY("TRY"),

    PTRY("PTRY"),

    TMOT("TMOT"),

    CONOK("CONOK"),

    PGOK("PGOK"),

    DGLOK("DGLOK"),

    /** Football GOAL */
    GOAL("GOAL"),

    /** Football OGOAL */
    OGOAL("OGOAL"),

    /** Football PGOAL */
    PGOAL("PGOAL"),

    /** Football RSBIN */
    RSBIN("RSBIN"),

    /** Football RSOFF */
    RSOFF("RSOFF"),

    UNKNOWN("");

    @Keep
    companion object {

        /**
         * Three codes count as a try here: TRY, PTRY and TMOT.
         */
        fun isATry(code: KeyEventCode?): Boolean = code in listOf(TRY, PTRY, TMOT)

        fun isAConversion(code: KeyEventCode?): Boolean = code == CONOK

        fun isAPenalty(code: KeyEventCode?): Boolean = code == PGOK

        fun isAGoal(code: KeyEventCode?): Boolean = code == DGLOK

        fun isAFootballPenaltyGoal(code: KeyEventCode?): Boolean = code == PGOAL

        /**
         * Overlaps with other predicates: PGOAL also satisfies isAFootballPenaltyGoal, and OGOAL
         * also satisfies isAFootballOwnGoal, so callers testing several predicates can match more
         * than one.
         */
        fun isAFootballGoal(code: KeyEventCode?): Boolean = code in listOf(GOAL, OGOAL, PGOAL)

        fun isAFootballYellowCard(code: KeyEventCode?): Boolean = code == RSBIN

        /**
         * True for RSBIN by way of isAFootballYellowCard, and for RSOFF.
         */
        fun isAFootballCard(code: KeyEventCode?): Boolean = isAFootballYellowCard(code) || code == RSOFF

        fun isAFootballOwnGoal(code: KeyEventCode?): Boolean = code == OGOAL
    }
}

/*
 * Stores per-team notification choices; only match start and match result are on by default.
 */
package au.com.belnebex.cricketv2.model.onboarding

data class TeamNotification(
    var matchStart: Boolean = true,
    var wickets: Boolean = false,
    var sixes: Boolean = false,
    var innings: Boolean = false,
    var matchResult: Boolean = true
)

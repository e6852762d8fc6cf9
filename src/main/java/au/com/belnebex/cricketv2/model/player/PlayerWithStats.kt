package au.com.belnebex.cricketv2.model.player

/**
 * Both fields default to null, so callers must null-check before use.
 */
data class PlayerWithStats(
        // player basic info
        var player: Player? = null,
        // player stats
        var stats: MutableList<PlayerStats>? = null
)

package player

/**
 * Tells the player analytics which player is playing.
 */
interface PlayerInfoProvider {
    fun getPlayerName(): String
}

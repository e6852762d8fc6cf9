/*
 * Supplies the Youbora model; player name and version are optional and default to null.
 */
package app.analytics

import au.com.velsarex.player.domain.model.YouboraModel

interface YouboraConfig {
    fun getYouboraModel(): YouboraModel?

    fun getPlayerName(): String? = null

    fun getPlayerVersion(): String? = null
}

package repository

import au.com.velsarex.player.domain.model.PlayerError
import au.com.velsarex.player.domain.model.ServiceError
import errors.ErrorDetails

/**
 * The source of playback data for the player: turns a failure in a service call into the details
 * shown to the user.
 */
interface PlayerRepository {
    fun createError(errorContext: ServiceError, errorType: PlayerError, e: Throwable?): ErrorDetails
}

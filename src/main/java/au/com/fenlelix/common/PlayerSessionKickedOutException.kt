/*
 * Raised when a player event gets a 403, carrying the parsed kick-out message.
 */
package au.com.fenlelix.common

class PlayerSessionKickedOutException(message: String) : Exception(message)

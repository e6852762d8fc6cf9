/*
 * Defines a message-only exception with nothing added beyond Exception.
 */
package au.com.fenlelix.common

class AutoRetryException(message: String) : Exception(message)

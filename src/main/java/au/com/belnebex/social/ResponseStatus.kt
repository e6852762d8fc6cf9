/*
 * Holds an error code, message and status, with the status required.
 */
package au.com.belnebex.social

data class ResponseStatus(var ErrorCode: String = "", var Message: String = "", var Status: String)

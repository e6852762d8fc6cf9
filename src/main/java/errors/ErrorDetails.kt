package errors

/**
 * An error as the player reports it: the text shown or sent to analytics, and its code.
 */
class ErrorDetails(val message: String, val code: String) {

    fun code(): String = code
}

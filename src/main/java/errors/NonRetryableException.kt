package errors

/**
 * A playback error that trying again cannot mend, such as a stream that is blocked where the
 * viewer is: it is shown without a way to retry.
 */
class NonRetryableException(message: String) : Exception(message)

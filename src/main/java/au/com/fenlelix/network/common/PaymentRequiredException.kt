/*
 * IOException subtype signalling a payment-required failure, keeping message and cause.
 */
package au.com.fenlelix.network.common

import androidx.annotation.Keep

import java.io.IOException

@Keep
class PaymentRequiredException(
    message: String? = null,
    cause: Throwable? = null
) : IOException(message, cause)

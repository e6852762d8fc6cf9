/*
 * An IOException subtype signalling denied resource access; the message may be null.
 */
package au.com.fenlelix.network.common

import androidx.annotation.Keep
import java.io.IOException

@Keep
class ResourceAccessDeniedException(message: String? = null) : IOException(message)

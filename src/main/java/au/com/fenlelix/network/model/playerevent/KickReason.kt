package au.com.fenlelix.network.model.playerevent

import androidx.annotation.Keep

/**
 * Why the service ended a viewing session. Nothing in the program reads a field of it, so it
 * declares none.
 */
@Keep
class KickReason

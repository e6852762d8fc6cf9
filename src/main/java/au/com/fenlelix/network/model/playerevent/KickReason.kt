package au.com.fenlelix.network.model.playerevent

import androidx.annotation.Keep

/**
 * Why the service ended a viewing session: the text shown to the viewer.
 */
@Keep
class KickReason(val errorMessage: String = "")

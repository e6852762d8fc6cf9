/*
 * Event value announcing a profile change, identified only by the profile id.
 */
package au.com.fenlelix.network.common

import androidx.annotation.Keep

@Keep
data class ProfileChangedEvent(val profileId: String)

/*
 * Holds the user's profile as read from JSON, with helpers that choose an avatar image and decide
 * whether onboarding should show the first-time screen. Several fields are var so callers can
 * update them in place.
 */
package au.com.fenlelix.network.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@kotlinx.parcelize.Parcelize
@JsonClass(generateAdapter = true)
data class Profile(
    @Json(name = "id") val id: String? = null,
    @Json(name = "root_flag") val rootFlag: Boolean? = false,
    @Json(name = "name") var nickname: String? = "",
    @Json(name = "first_name") val firstName: String? = "",
    @Json(name = "last_name") val lastName: String? = "",
    @Json(name = "avatar_id") var avatarId: Int = 0,
    @Json(name = "onboarding_status") var onboardingStatus: String = "",
    @Json(name = "phone_number") val phoneNumber: String? = "",
    @Json(name = "email") val email: String? = "",
    @Json(name = "adobe_id") val adobeId: String? = "",
    @Json(name = "vimond_token") var vimondToken: String? = "",
) : Parcelable {
    @Keep
    companion object {
        const val ONBOARDING_STATUS_FIRST_TIME_SCREEN = "firstTimeScreen"
        /**
         * Accepted by isFirstScreen as a second spelling of the first-time status.
         */
        const val BROKEN_API_ONBOARDING_STATUS_FIRST_TIME_SCREEN = "Start"
    }
    /**
     * Picks the avatar whose id equals avatarId and falls back to the first in the list; returns
     * null when the list is empty.
     */
    fun getAvatarImageUrl(avatars: List<Avatar>): String? {
        return (avatars.find { it.id == avatarId } ?: avatars.firstOrNull())?.url
    }

    /**
     * True only when rootFlag is true (null counts as false) and the status matches either
     * constant; for example "Start" with rootFlag true gives true.
     */
    fun isFirstScreen() = rootFlag == true &&
            (onboardingStatus == ONBOARDING_STATUS_FIRST_TIME_SCREEN
                    || onboardingStatus == BROKEN_API_ONBOARDING_STATUS_FIRST_TIME_SCREEN)
}

/*
 * Pairs a type string and title with an optional EventItem, null by default; the companion
 * constants give two type values.
 */
package au.com.fenlelix.network.model.onboarding

import android.os.Parcelable
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PreferenceItem(
    val type: String,
    val title: String,
    val eventItem: EventItem? = null,
) : Parcelable, Serializable {
    companion object {
        const val TYPE_TITLE = "title"
        const val TYPE_EVENT = "event"
    }
}

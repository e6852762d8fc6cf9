/*
 * Contract for sport entries: display name, icon and short name may be null, but type never is.
 */
package au.com.fenlelix.network.model.onboarding

import androidx.annotation.Keep

@Keep
interface ISportItem {
    val displayName: String?

    val icon: String?

    val shortName: String?

    val type: SportItemType
}

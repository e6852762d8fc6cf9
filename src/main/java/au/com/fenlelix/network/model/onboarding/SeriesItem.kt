/*
 * Parcelable holder for one series name, nested in SportItem.
 */
package au.com.fenlelix.network.model.onboarding

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SeriesItem(
    val name: String,
) : Parcelable

/*
 * Holds two optional teams and a stat type, mapped from snake_case JSON keys by Moshi and
 * parcelable.
 */
package au.com.fenlelix.network.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@kotlinx.parcelize.Parcelize
@JsonClass(generateAdapter = true)
data class PlayerStat(
    @Json(name = "team_A") val teamA: Team? = null,
    @Json(name = "team_B") val teamB: Team? = null,
    @Json(name = "stat_type") val statType: StatType? = null
) : Parcelable

/*
 * Describes one fixture's score tile, read from JSON with snake_case keys and parcelable; every
 * field has a default, so partial JSON still builds a Tile.
 */
package au.com.fenlelix.network.model.scores

import android.os.Parcelable
import au.com.fenlelix.network.model.Team
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class Tile(
  @Json(name = "fixture_id")
  val fixtureId: Int = 0,
  val sport: String = "",
  @Json(name = "team_A")
  val teamA: Team? = null,
  @Json(name = "team_B")
  val teamB: Team? = null,
  val live: Boolean = false,
  val description: String = "",
  val status: String = STATUS_PREGAME
) : Parcelable {

  /**
   * Derived from status when the object is constructed and left out of the parcel, so it is
   * recomputed when unparcelled.
   */
  @IgnoredOnParcel
  val isPostGame: Boolean = status == STATUS_POSTGAME

  @IgnoredOnParcel
  val isPreGame: Boolean = status == STATUS_PREGAME

  companion object {
    const val STATUS_PREGAME = "pregame"
    const val STATUS_LIVE = "live"
    const val STATUS_POSTGAME = "postgame"
  }

}

/*
 * A titled, parcelable list of score tiles, with empty defaults.
 */
package au.com.fenlelix.network.model.scores

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ScoreTileNamedList(
  val title: String = "",
  val tiles: List<Tile> = emptyList()
) : Parcelable

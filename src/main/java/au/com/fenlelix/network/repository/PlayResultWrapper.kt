/*
 * Groups the chosen stream and its URL with the full play result they were selected from.
 */
package au.com.fenlelix.network.repository

import au.com.fenlelix.network.services.PlayResultApiModel
import au.com.fenlelix.network.services.PlayStream

data class PlayResultWrapper(
    val selectedUrl: String,
    val selectedStream: PlayStream,
    val playResult: PlayResultApiModel
)

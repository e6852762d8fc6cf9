/*
 * VideoMetadata with a live flag and seven non-null strings; @Parcelize applies because
 * VideoMetadata extends Parcelable.
 */
package au.com.velsarex.player.domain.model

import kotlinx.parcelize.Parcelize

@Parcelize
data class CustomVideoMetadata(
    val isLive: Boolean,

    val assetType: String,

    val assetPublishDate: String,

    val tvShow: String,

    val season: String,

    val genre: String,

    val playbackType: String,

    val platformName: String
) : VideoMetadata

/*
 * Holds playback metadata for one stream as a data class that can be written to an Android Parcel
 * and rebuilt from one. writeToParcel and CREATOR.createFromParcel must handle the fields in the
 * same order: thirteen strings, then the DRM flag as an int. youboraMap is never written, so it
 * comes back null after a round trip.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import au.com.velsarex.player.domain.model.VideoMetadata
import androidx.annotation.Keep

data class VideoMetadataModel(
    val assetType: String,
    val assetId: String,
    val platformName: String,
    val title: String,
    val deviceUUID: String,
    val profileId: String,
    val partnerCode: String,
    val castSender: String,
    val videoCodec: String,
    val mediaFormat: String,
    val streamingProtocol: String,
    val awsMTSessionId: String,
    val manifestUrl: String,
    val isDrmStream: Boolean
) : VideoMetadata {

    // Not part of the parcel, equals or hashCode
    var youboraMap: Map<String, Any?>? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(assetType)
        out.writeString(assetId)
        out.writeString(platformName)
        out.writeString(title)
        out.writeString(deviceUUID)
        out.writeString(profileId)
        out.writeString(partnerCode)
        out.writeString(castSender)
        out.writeString(videoCodec)
        out.writeString(mediaFormat)
        out.writeString(streamingProtocol)
        out.writeString(awsMTSessionId)
        out.writeString(manifestUrl)
        // The flag is stored as 1 or 0, and createFromParcel maps any non-zero int back to true.
        out.writeInt(if (isDrmStream) 1 else 0)
    }

    @Keep
    companion object CREATOR : Parcelable.Creator<VideoMetadataModel> {
        /**
         * Reads values in exactly the order writeToParcel wrote them. Each !! throws if a string
         * slot holds null.
         */
        override fun createFromParcel(parcel: Parcel) = VideoMetadataModel(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<VideoMetadataModel?> {
            return arrayOfNulls(size)
        }
    }
}

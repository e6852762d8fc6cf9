/*
 * Groups a video model, its content model and optional metadata into one Parcelable. The two
 * nested models are written inline through their own writeToParcel, while the metadata goes
 * through writeParcelable, which also handles null.
 */
package au.com.velsarex.player.domain.model

import android.os.Parcel
import android.os.Parcelable

data class PlaybackModel(
    val videoModel: VideoModel,
    val contentModel: VideoContentModel,
    val videoMetadata: VideoMetadata?
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // These are written with no presence flag or class name, so both must be non-null and must
        // be read back directly through their CREATORs, in this order.
        videoModel.writeToParcel(out, flags)
        contentModel.writeToParcel(out, flags)
        out.writeParcelable(videoMetadata, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlaybackModel> {
        override fun createFromParcel(parcel: Parcel): PlaybackModel {
            // Left-to-right argument evaluation matches the write order; the class loader lets
            // readParcelable find the concrete metadata class named in the parcel.
            return PlaybackModel(
                VideoModel.CREATOR.createFromParcel(parcel),
                VideoContentModel.CREATOR.createFromParcel(parcel),
                parcel.readParcelable(PlaybackModel::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<PlaybackModel?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Carries a stream URL, a DRM licence URL and playback options across Android component boundaries
 * as a Parcelable. writeToParcel and VideoModelCreator.createFromParcel must keep the same field
 * order and the same value types. Adding or reordering a field therefore means changing both in
 * step, or every later read goes out of line.
 */
package au.com.velsarex.player.domain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

data class VideoModel constructor(
    val videoUrl: String,
    val drmLicenseUrl: String,
    val provider: String = "",
    private val adTagUrl: String = "",
    private val mediaFormat: String = "",
    private val mimeType: String = "",
    private val duration: Int = 0,
    private val isLive: Boolean = false,
    private val credits: MarkerModel? = null,
    private val intro: MarkerModel? = null,
    private val recap: MarkerModel? = null,
    private val playerEventIntervalMS: Long = 10000,
    private val ssai: Boolean = false,
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoUrl)
        parcel.writeString(drmLicenseUrl)
        parcel.writeString(provider)
        parcel.writeString(adTagUrl)
        parcel.writeString(mediaFormat)
        parcel.writeString(mimeType)
        parcel.writeInt(duration)
        // Booleans travel as ints. The reader maps any non-zero value back to true.
        parcel.writeInt(if (isLive) 1 else 0)
        // Each optional marker is preceded by a presence flag (0 = absent, 1 = present).
        parcel.writeInt(if (credits == null) 0 else 1)
        // When credits is present, the stream holds 1 and then its MarkerModel data. When absent
        // it holds only 0, and the reader moves straight on to the intro flag.
        credits?.writeToParcel(parcel, flags)
        parcel.writeInt(if (intro == null) 0 else 1)
        intro?.writeToParcel(parcel, flags)
        parcel.writeInt(if (recap == null) 0 else 1)
        recap?.writeToParcel(parcel, flags)
        // Defaults to 10000 ms when the value is not given at construction.
        parcel.writeLong(playerEventIntervalMS)
        parcel.writeInt(if (ssai) 1 else 0)
    }

    /**
     * Returning 0 means that no file descriptors are flattened into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoModel> = VideoModelCreator()
    }

    @Keep
    class VideoModelCreator : Parcelable.Creator<VideoModel> {
        /**
         * Each !! throws if a string comes back null. writeToParcel only ever writes the non-null
         * String properties, so a matching parcel never triggers this.
         */
        override fun createFromParcel(parcel: Parcel): VideoModel = VideoModel(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else MarkerModel.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else MarkerModel.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else MarkerModel.CREATOR.createFromParcel(parcel),
            parcel.readLong(),
            parcel.readInt() != 0
        )
        override fun newArray(size: Int): Array<VideoModel?> = arrayOfNulls(size)
    }
}

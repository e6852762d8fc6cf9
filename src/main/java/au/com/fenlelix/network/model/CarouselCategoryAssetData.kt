/*
 * Carries one carousel item's video, read from the JSON key "asset", together with optional stats,
 * links, clickthrough and display settings, and flattens it into an Android Parcel and back.
 * writeToParcel and the nested Creator must walk the five fields in the same order with the same
 * presence flags, because a Parcel holds no field names and reads back strictly in the order
 * written.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
data class CarouselCategoryAssetData(
    @Json(name = "asset") val video: Video,
    val stats: Stats? = null,
    val links: CarouselCategoryLinks? = null,
    val clickthrough: Clickthrough? = null,
    val contentDisplay: ContentDisplay? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        video.writeToParcel(out, flags)
        // Each optional field is preceded by an int flag: 0 means null and nothing follows, while
        // 1 means that field's own parcel data follows. Video has no flag because it is never
        // null.
        if (stats == null) out.writeInt(0) else { out.writeInt(1); stats.writeToParcel(out, flags) }
        if (links == null) out.writeInt(0) else { out.writeInt(1); links.writeToParcel(out, flags) }
        if (clickthrough == null) out.writeInt(0) else { out.writeInt(1); clickthrough.writeToParcel(out, flags) }
        if (contentDisplay == null) out.writeInt(0) else { out.writeInt(1); contentDisplay.writeToParcel(out, flags) }
    }

    @Keep
    class Creator : Parcelable.Creator<CarouselCategoryAssetData> {
        override fun createFromParcel(parcel: Parcel): CarouselCategoryAssetData = CarouselCategoryAssetData(
            Video.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Stats.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else CarouselCategoryLinks.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Clickthrough.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else ContentDisplay.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<CarouselCategoryAssetData?> = arrayOfNulls<CarouselCategoryAssetData?>(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CarouselCategoryAssetData> = Creator()
    }
}

/*
 * Holds one carousel asset: a nullable type string read from the contentType key, plus its data.
 * It parcels type first and data after. createFromParcel reads in the same order and hands the
 * rest of the parcel to CarouselCategoryAssetData's creator.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
data class CarouselCategoryAsset(
    @Json(name = "contentType")
    val type: String?,
    val data: CarouselCategoryAssetData
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null, so the nullable type needs no presence flag.
        parcel.writeString(type)
        data.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarouselCategoryAsset> = Creator()
    }

    @Keep
    class Creator : Parcelable.Creator<CarouselCategoryAsset> {
        override fun createFromParcel(parcel: Parcel): CarouselCategoryAsset {
            val type = parcel.readString()
            val data = CarouselCategoryAssetData.CREATOR.createFromParcel(parcel)

            return CarouselCategoryAsset(type, data)
        }

        override fun newArray(size: Int): Array<CarouselCategoryAsset?> {
            return arrayOfNulls(size)
        }
    }
}

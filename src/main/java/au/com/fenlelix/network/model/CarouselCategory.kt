/*
 * Holds a carousel category that arrives as JSON and is passed between Android components as a
 * Parcelable. writeToParcel and Creator.createFromParcel must handle fields in exactly the same
 * order: id, type, title, links, contents, index, contentType. Each nullable object field is
 * preceded by an int flag, 0 for null and 1 for present, and the contents list is also preceded by
 * its size. Nested links and assets are written and read by their own Parcelable code.
 */
package au.com.fenlelix.network.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@SuppressLint("ParcelCreator")
data class CarouselCategory(
    val id: String,
    @Json(name = "panelType")
    var type: CategoryType?,
    override val title: String,
    val links: CarouselCategoryLinks?,
    val contents: List<CarouselCategoryAsset>?,
    var index: Int = 0,
    val contentType: String? = ""
) : Parcelable, MenuItem {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)

        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Stored by enum name, so createFromParcel uses valueOf, which throws if the name is
            // not a CategoryType constant.
            parcel.writeString(type!!.name)
        }

        parcel.writeString(title)

        if (links == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            links.writeToParcel(parcel, flags)
        }

        if (contents == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Example: a two-item list writes 1, then 2, then each item's fields in turn.
            parcel.writeInt(contents.size)
            contents.forEach { it.writeToParcel(parcel, flags) }
        }

        parcel.writeInt(index)

        // contentType is written without a flag because writeString and readString carry null
        // themselves.
        parcel.writeString(contentType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarouselCategory> = Creator()
    }

    @Keep
    class Creator : Parcelable.Creator<CarouselCategory> {
        override fun createFromParcel(parcel: Parcel): CarouselCategory {
            // The !! reads assume a non-null id and title, which writeToParcel always writes from
            // non-null properties.
            val id = parcel.readString()!!
            val hasType = parcel.readInt()
            val type = if (hasType == 0) null else CategoryType.valueOf(parcel.readString()!!)
            val title = parcel.readString()!!
            val hasLinks = parcel.readInt()
            val links =
                if (hasLinks == 0) null else CarouselCategoryLinks.CREATOR.createFromParcel(parcel)
            val hasContents = parcel.readInt()
            val contents: MutableList<CarouselCategoryAsset>? = if (hasContents == 0) {
                null
            } else {
                val readContents = parcel.readInt()
                MutableList<CarouselCategoryAsset>(readContents) {
                    CarouselCategoryAsset.CREATOR.createFromParcel(parcel)
                }
            }
            val index = parcel.readInt()
            val contentType = parcel.readString()

            return CarouselCategory(
                id = id,
                type = type,
                title = title,
                links = links,
                contents = contents,
                index = index,
                contentType = contentType
            )
        }

        override fun newArray(size: Int): Array<CarouselCategory?> {
            return arrayOfNulls(size)
        }
    }
}

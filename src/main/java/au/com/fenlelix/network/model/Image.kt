/*
 * Holds an optional default URL and optional templates, with Parcelable support written out by
 * hand.
 */
package au.com.fenlelix.network.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@SuppressLint("ParcelCreator")
data class Image(
    val defaultUrl: String? = null,
    val templates: ImageTemplates? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes defaultUrl, then a 0 or 1 presence flag, then templates only when present;
     * createFromParcel must read in exactly this order or every later field shifts.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(defaultUrl)
        if (templates == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            templates.writeToParcel(out, flags)
        }
    }

    @Keep
    class Creator : Parcelable.Creator<Image> {
        /**
         * Kotlin evaluates arguments left to right, so the string is read before the presence
         * flag, matching writeToParcel.
         */
        override fun createFromParcel(`in`: Parcel): Image =
            Image(
                `in`.readString(),
                if (`in`.readInt() == 0) {
                    null
                } else {
                    ImageTemplates.CREATOR.createFromParcel(`in`)
                }
            )

        override fun newArray(size: Int): Array<Image?> = kotlin.arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Image> = Creator()
    }
}

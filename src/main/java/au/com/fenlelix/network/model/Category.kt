/*
 * Wraps a category id and makes it Parcelable by writing and reading that single string.
 */
package au.com.fenlelix.network.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@SuppressLint("ParcelCreator")
data class Category(val id: String) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(id)
    }

    @Keep
    class Creator : Parcelable.Creator<Category> {
        /**
         * The !! throws if the parcel yields null, which writeToParcel cannot produce because id
         * is non-null.
         */
        override fun createFromParcel(parcel: Parcel) = Category(parcel.readString()!!)
        override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Category> = Creator()
    }
}

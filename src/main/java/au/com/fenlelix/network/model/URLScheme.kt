/*
 * Carries a URL scheme, a URL and two optional string maps of query parameters. Moshi reads it
 * from JSON, with url left empty when absent, and Parcel writing and reading mirror each other
 * field for field.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
data class URLScheme(val scheme: String, var url: String = "", val queryParams: Map<String, String>? = null, val optionalQueryParams: Map<String, String>? = null) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  /**
   * Each map is written as a 0 or 1 presence flag, then its size and its key-value pairs in
   * iteration order, so null and empty stay distinct: null gives 0, empty gives 1 then 0.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(scheme)
    out.writeString(url)
    if (queryParams == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeInt(queryParams.size)
      for (map in queryParams.entries) {
        out.writeString(map.key)
        out.writeString(map.value)
      }
    }

    if (optionalQueryParams == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeInt(optionalQueryParams.size)
      for (map in optionalQueryParams.entries) {
        out.writeString(map.key)
        out.writeString(map.value)
      }
    }
  }

  @Keep class Creator : Parcelable.Creator<URLScheme> {
    /**
     * Reads fields in the order writeToParcel wrote them; a mismatch in count or order would shift
     * every later read.
     */
    override fun createFromParcel(parcel: Parcel): URLScheme {
      val scheme = parcel.readString()
      val url = parcel.readString()
      var queryParams: MutableMap<String, String>?
      if (parcel.readInt() == 0) {
        queryParams = null
      } else {
        val querySize = parcel.readInt()
        // LinkedHashMap keeps the pairs in the order they were written, and the given size only
        // presizes it.
        val queryMap = LinkedHashMap<String?, String?>(querySize)
        for (i in 0 until querySize) {
          queryMap[parcel.readString()] = parcel.readString()
        }
        queryParams = queryMap as MutableMap<String, String>
      }

      var optionalQueryParams: MutableMap<String, String>?
      if (parcel.readInt() == 0) {
        optionalQueryParams = null
      } else {
        val optionalQuerySize = parcel.readInt()
        val optionalQueryMap = LinkedHashMap<String?, String?>(optionalQuerySize)
        for (i in 0 until optionalQuerySize) {
          optionalQueryMap[parcel.readString()] = parcel.readString()
        }
        optionalQueryParams = optionalQueryMap as MutableMap<String, String>
      }
      // A null scheme or url read from the parcel throws here through !!.
      return URLScheme(scheme!!, url!!, queryParams, optionalQueryParams)
    }

    override fun newArray(size: Int): Array<URLScheme?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<URLScheme> = Creator()
  }

}

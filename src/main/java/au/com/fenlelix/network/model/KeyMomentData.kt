/*
 * Holds one key moment's times, code and display name, read from JSON by Moshi and carried across
 * Android components as a Parcelable; id defaults to videoTime times 1000, so videoTime 12 gives
 * id 12000.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KeyMomentData(
  @Json(name = "video_time") val videoTime: Int,
  @Json(name = "event_time") val eventTime: Int,
  val code: String,
  @Json(name = "display_name") val displayName: String,
  var id: Long = videoTime.toLong() * 1000L
): Parcelable {
  @Keep
  companion object CREATOR: Parcelable.Creator<KeyMomentData> {

    override fun createFromParcel(parcel: Parcel): KeyMomentData {
      return KeyMomentData(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong()
      )
    }

    override fun newArray(size: Int): Array<KeyMomentData?> {
      return arrayOfNulls(size)
    }

  }

  override fun describeContents(): Int = 0

  /**
   * Order must match createFromParcel's reads; id is written too, so a reassigned id survives.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeInt(videoTime)
    out.writeInt(eventTime)
    out.writeString(code)
    out.writeString(displayName)
    out.writeLong(id)
  }
}

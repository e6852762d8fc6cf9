/*
 * Wraps a partner's video id string as a parcelable VideoID, and the parcel holds only the id
 * string.
 */
package au.com.fenlelix.ottplayersdk.playback

import android.os.Parcel
import android.os.Parcelable
import au.com.velsarex.player.domain.model.VideoID

data class PartnerVideoID(override val id: String) : VideoID {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(id)
  }

  class Creator : Parcelable.Creator<PartnerVideoID> {
    /**
     * The !! throws if the parcel holds a null string at this position.
     */
    override fun createFromParcel(source: Parcel): PartnerVideoID = PartnerVideoID(source.readString()!!)
    override fun newArray(size: Int): Array<PartnerVideoID?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PartnerVideoID> = Creator()
  }
}

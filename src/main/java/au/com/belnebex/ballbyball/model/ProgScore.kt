/*
 * Carries no data of its own, yet it can be parceled or serialized. It writes one marker int, and
 * createFromParcel reads that int back so the position of the next CBall field stays aligned.
 */
package au.com.belnebex.ballbyball.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class ProgScore : Serializable, Parcelable {

    /** {@inheritDoc} */

    override fun describeContents(): Int {
        return 0
    }

    /** {@inheritDoc} */

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class ProgScoreCreator : Parcelable.Creator<ProgScore> {

        override fun newArray(size: Int): Array<ProgScore?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): ProgScore {
            source.readInt()
            return ProgScore()
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ProgScore> = ProgScoreCreator()
    }
}

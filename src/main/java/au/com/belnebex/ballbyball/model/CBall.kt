/*
 * Holds the record of one delivery: batter, non-striker and bowler ids, the dismissed batter, runs
 * off the bat and as extras, descriptions, ball-spot and shot values, and an optional ProgScore.
 * The SerializedName annotation maps progScore to the JSON key ProgScore for Gson, and the class
 * can also go through Java serialization or an Android Parcel. writeToParcel and
 * CBallCreator.createFromParcel must keep the same field order and types, because a Parcel carries
 * no field names. equals and hashCode both cover all twenty-two constructor properties in the same
 * order, which keeps them consistent.
 */
package au.com.belnebex.ballbyball.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Ball
 */
class CBall(
    /**
     * Progressive score
     */
    @SerializedName("ProgScore")
    private val progScore: ProgScore? = null,
    /**
     * Ball number
     */
    val ballNo: Int = 0,
    /**
     * Ball number displayed
     */
    private val ballNoDisp: Int = 0,
    /**
     * X position of the ball spot
     */
    private val ballSpotX: Double = 0.0,
    /**
     * Y position of the ball spot
     */
    private val ballSpotY: Double = 0.0,
    /**
     * The ID of the batter on strike
     */
    private val batterId: Int = 0,
    /**
     * The ID of the non-striker batter
     */
    private val batterIdNs: Int = 0,
    /**
     * The number of the match Batter instance on strike
     */
    private val batterInstNum: Int = 0,
    /**
     * The number of the match non-striker Batter instance
     */
    private val batterNsInstNum: Int = 0,
    /**
     * The bowler ID
     */
    private val bowlerId: Int = 0,
    /**
     * The dismissed Batter ID
     */
    val dismissedBatterId: Int = 0,
    /**
     * The dismissed Batter Instance number
     */
    private val dismissedBatterInstNum: Int = 0,
    /**
     * The type of extras
     */
    private val extrasType: Int = 0,
    /**
     * The innings number
     */
    private val inningsNumber: Int = 0,
    /**
     * Long description
     */
    val longDesc: String? = null,
    /**
     * The over number
     */
    private val overNo: Int = 0,
    /**
     * The result ID
     */
    private val resultId: Int = 0,
    /**
     * The runs scored by the bat
     */
    val runsBat: Int = 0,
    /**
     * The runs scored as extras
     */
    val runsExtra: Int = 0,
    /**
     * Short description
     */
    val shortDesc: String? = null,
    private val shotAngle: Double = -1.0,
    private val shotLength: Double = 0.0
) : Serializable, Parcelable {
    /** {@inheritDoc} */

    override fun describeContents(): Int {
        // writeToParcel writes no file descriptors, so no content flags are reported.
        return 0
    }

    /** {@inheritDoc} */

    override fun equals(other: Any?): Boolean {
        // The identity check returns true for the same instance without comparing any fields.
        if (this === other) return true
        if (other !is CBall)
            return false
        val that = other as CBall?
        if (this.progScore != that!!.progScore)
            return false
        if (ballNo != that.ballNo)
            return false
        if (ballNoDisp != that.ballNoDisp)
            return false
        // Double.compareTo is used rather than ==, so NaN equals NaN and 0.0 differs from -0.0.
        // This matches the boxed Double hashCode used in hashCode.
        if (ballSpotX.compareTo(that.ballSpotX) != 0)
            return false
        if (ballSpotY.compareTo(that.ballSpotY) != 0)
            return false
        if (batterId != that.batterId)
            return false
        if (batterIdNs != that.batterIdNs)
            return false
        if (batterInstNum != that.batterInstNum)
            return false
        if (batterNsInstNum != that.batterNsInstNum)
            return false
        if (bowlerId != that.bowlerId)
            return false
        if (dismissedBatterId != that.dismissedBatterId)
            return false
        if (dismissedBatterInstNum != that.dismissedBatterInstNum)
            return false
        if (extrasType != that.extrasType)
            return false
        if (inningsNumber != that.inningsNumber)
            return false
        // Kotlin == compares strings by content and handles null, so two null descriptions count
        // as equal.
        if (longDesc != that.longDesc)
            return false
        if (overNo != that.overNo)
            return false
        if (resultId != that.resultId)
            return false
        if (runsBat != that.runsBat)
            return false
        if (runsExtra != that.runsExtra)
            return false
        if (shortDesc != that.shortDesc)
            return false
        if (shotAngle.compareTo(that.shotAngle) != 0)
            return false
        return if (shotLength.compareTo(that.shotLength) != 0) false else true
    }

    override fun hashCode(): Int {
        // Mixes every field in the same order as equals, using the multiply-by-31 scheme.
        // progScore contributes its identity hash, which matches the reference comparison in
        // equals.
        var result = 0
        result = 31 * result + if (progScore != null) progScore.hashCode() else 0
        result = 31 * result + ballNo
        result = 31 * result + ballNoDisp
        // The boxed Double hash is built from the raw bit pattern, so it agrees with the compareTo
        // test in equals.
        result = 31 * result + java.lang.Double.valueOf(ballSpotX).hashCode()
        result = 31 * result + java.lang.Double.valueOf(ballSpotY).hashCode()
        result = 31 * result + batterId
        result = 31 * result + batterIdNs
        result = 31 * result + batterInstNum
        result = 31 * result + batterNsInstNum
        result = 31 * result + bowlerId
        result = 31 * result + dismissedBatterId
        result = 31 * result + dismissedBatterInstNum
        result = 31 * result + extrasType
        result = 31 * result + inningsNumber
        // A null description contributes 0.
        result = 31 * result + if (longDesc != null) longDesc!!.hashCode() else 0
        result = 31 * result + overNo
        result = 31 * result + resultId
        result = 31 * result + runsBat
        result = 31 * result + runsExtra
        result = 31 * result + if (shortDesc != null) shortDesc!!.hashCode() else 0
        result = 31 * result + java.lang.Double.valueOf(shotAngle).hashCode()
        result = 31 * result + java.lang.Double.valueOf(shotLength).hashCode()
        return result
    }

    override fun toString(): String {
        // The labels are snake_case names that differ from the property names, for example l_desc
        // for longDesc and s_desc for shortDesc.
        return "CBall(progScore=$progScore, ball_no=$ballNo, ball_no_disp=$ballNoDisp, ball_spot_x=$ballSpotX, ball_spot_y=$ballSpotY, batter_id=$batterId, batter_id_ns=$batterIdNs, batter_inst_num=$batterInstNum, batter_ns_inst_num=$batterNsInstNum, bowler_id=$bowlerId, dismissed_batter_id=$dismissedBatterId, dismissed_batter_inst_num=$dismissedBatterInstNum, extras_type=$extrasType, innings_number=$inningsNumber, l_desc=$longDesc, over_no=$overNo, result_id=$resultId, runs_bat=$runsBat, runs_extra=$runsExtra, s_desc=$shortDesc, shot_angle=$shotAngle, shot_length=$shotLength)"
    }

    /** {@inheritDoc} */

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A leading int flag, 0 when progScore is absent and 1 when present, tells
        // createFromParcel whether a ProgScore payload follows.
        if (progScore == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            progScore.writeToParcel(out, flags)
        }
        // From here each field is written in constructor order. Any change in order or type here
        // needs the same change in createFromParcel.
        out.writeInt(ballNo)
        out.writeInt(ballNoDisp)
        out.writeDouble(ballSpotX)
        out.writeDouble(ballSpotY)
        out.writeInt(batterId)
        out.writeInt(batterIdNs)
        out.writeInt(batterInstNum)
        out.writeInt(batterNsInstNum)
        out.writeInt(bowlerId)
        out.writeInt(dismissedBatterId)
        out.writeInt(dismissedBatterInstNum)
        out.writeInt(extrasType)
        out.writeInt(inningsNumber)
        // writeString accepts null, so a null description survives the round trip.
        out.writeString(longDesc)
        out.writeInt(overNo)
        out.writeInt(resultId)
        out.writeInt(runsBat)
        out.writeInt(runsExtra)
        out.writeString(shortDesc)
        out.writeDouble(shotAngle)
        out.writeDouble(shotLength)
    }

    /**
     * Rebuilds a CBall from the values written by writeToParcel.
     */
    class CBallCreator : Parcelable.Creator<CBall> {

        override fun createFromParcel(parcel: Parcel): CBall {
            // Kotlin evaluates arguments left to right, so each read lines up with the constructor
            // parameter in the same position. The first int read is the ProgScore presence flag.
            return CBall(
                if (parcel.readInt() == 0)
                    null
                else
                    ProgScore.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readDouble(),
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<CBall?> {
            // Fulfils the Parcelable.Creator contract with an array that starts filled with nulls.
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CBall> = CBallCreator()
    }
}

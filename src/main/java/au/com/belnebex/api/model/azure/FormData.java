/*
 * Records one past result against an opponent and passes it between Android components as a
 * Parcelable. writeToParcel, the Parcel constructor and readFromParcel must keep the same field
 * order, with the nested OpponentTeam last.
 */
package au.com.belnebex.api.model.azure;

import android.os.Parcel;
import android.os.Parcelable;

public class FormData implements Parcelable {

    public Integer fixtureId;
    public String resultText;
    public Boolean isWon;
    public String result;
    public String startDateTime;
    public String endDateTime;

    public OpponentTeam opponentTeam;

    public FormData() {
    }

    public void readFromParcel(Parcel in) {

        // readValue restores null as well as numbers, so a missing fixtureId or isWon survives the
        // round trip in its boxed type.
        fixtureId = (Integer) in.readValue(Integer.class.getClassLoader());
        resultText = in.readString();
        isWon = (Boolean) in.readValue(Boolean.class.getClassLoader());
        result = in.readString();
        startDateTime = in.readString();
        endDateTime = in.readString();

        // Reads the nested team with its class loader, matching the writeParcelable call at the
        // end of writeToParcel.
        opponentTeam = in.readParcelable(OpponentTeam.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

        // This order must match both readers exactly; inserting or moving a field shifts every
        // later read.
        dest.writeValue(fixtureId);
        dest.writeString(resultText);
        dest.writeValue(isWon);
        dest.writeString(result);
        dest.writeString(startDateTime);
        dest.writeString(endDateTime);

        dest.writeParcelable(opponentTeam, flags);
    }

    protected FormData(Parcel in) {

        fixtureId = (Integer) in.readValue(Integer.class.getClassLoader());
        resultText = in.readString();
        isWon = (Boolean) in.readValue(Boolean.class.getClassLoader());
        result = in.readString();
        startDateTime = in.readString();
        endDateTime = in.readString();

        opponentTeam = (OpponentTeam) in.readParcelable(OpponentTeam.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field when unparcelling, building each instance through
     * the protected constructor.
     */
    public static final Creator<FormData> CREATOR = new Creator<FormData>() {
        public FormData createFromParcel(Parcel source) {
            return new FormData(source);
        }

        public FormData[] newArray(int size) {
            return new FormData[size];
        }
    };
}

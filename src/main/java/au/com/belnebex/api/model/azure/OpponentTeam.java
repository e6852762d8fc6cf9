/*
 * Minimal opposing-team record, carried inside FormData as a Parcelable. Writing and both reading
 * paths use the same order: teamId, name, logoUrl, shortName.
 */
package au.com.belnebex.api.model.azure;

import android.os.Parcel;
import android.os.Parcelable;

public class OpponentTeam implements Parcelable {

    public Integer teamId;
    public String name;
    public String logoUrl;
    public String shortName;

    public OpponentTeam() {
    }

    public void readFromParcel(Parcel in) {

        // readValue pairs with writeValue, so a null teamId comes back as null instead of failing.
        teamId = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        logoUrl = in.readString();
        shortName = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeValue(teamId);
        dest.writeString(name);
        dest.writeString(logoUrl);
        dest.writeString(shortName);
    }

    protected OpponentTeam(Parcel in) {

        teamId = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        logoUrl = in.readString();
        shortName = in.readString();
    }

    /**
     * Android uses this static field to rebuild instances through the protected Parcel
     * constructor, including when FormData reads its nested team.
     */
    public static final Creator<OpponentTeam> CREATOR = new Creator<OpponentTeam>() {
        public OpponentTeam createFromParcel(Parcel source) {
            return new OpponentTeam(source);
        }

        public OpponentTeam[] newArray(int size) {
            return new OpponentTeam[size];
        }
    };
}

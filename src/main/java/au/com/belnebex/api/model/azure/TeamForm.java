/*
 * Team form record that can pass through an Android Parcel. writeToParcel writes fixtures, teamId,
 * Name, logoUrl and shortName in that order. The Parcel constructor and readFromParcel read them
 * back in the same order, so any new field must be added to all three at the same position or
 * later values are read into the wrong fields.
 */
package au.com.belnebex.api.model.azure;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TeamForm implements Parcelable {
    public ArrayList<FormData> fixtures;
    public int teamId;
    public String Name;
    public String logoUrl;
    public String shortName;

    /**
     * Leaves every field null or 0, for code that fills the record by hand.
     */
    public TeamForm(){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(fixtures);
        dest.writeInt(teamId);
        dest.writeString(Name);
        dest.writeString(logoUrl);
        dest.writeString(shortName);
    }
    public void readFromParcel(Parcel source) {
        fixtures = new ArrayList<FormData>();
        // Uses FormData's class loader so the list's FormData elements can be rebuilt from the
        // parcel.
        source.readList( fixtures, FormData.class.getClassLoader());
        teamId = source.readInt();
        Name = source.readString();
        logoUrl = source.readString();
        shortName = source.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild TeamForm objects; it delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<TeamForm> CREATOR = new Parcelable.Creator<TeamForm>() {
        public TeamForm createFromParcel(Parcel source) {
            return new TeamForm(source);
        }

        public TeamForm[] newArray(int size) {
            return new TeamForm[size];
        }
    };

    protected TeamForm(Parcel in) {
        this.fixtures = new ArrayList<FormData>();
        in.readList(this.fixtures, FormData.class.getClassLoader());
        this.teamId = in.readInt();
        this.Name = in.readString();
        this.logoUrl = in.readString();
        this.shortName = in.readString();
    }
}

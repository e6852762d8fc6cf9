package au.com.fenlelix.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * The statistics a Team carries under "stats". Nothing in the program reads a field of them, so
 * none is declared and nothing is written to or read from a parcel.
 */
@Keep
public final class TeamStats implements Parcelable {
    public static final Creator<TeamStats> CREATOR = new Creator<TeamStats>() {
        @Override
        public TeamStats createFromParcel(Parcel source) {
            return new TeamStats();
        }

        @Override
        public TeamStats[] newArray(int size) {
            return new TeamStats[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}

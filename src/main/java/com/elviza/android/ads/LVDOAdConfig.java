/*
 * A Parcelable holding an ad payload string and an MRAID flag, so the config can be passed through
 * a Parcel.
 */
package com.elviza.android.ads;

import android.os.Parcel;
import android.os.Parcelable;

class LVDOAdConfig implements Parcelable {
    private String payload;
    private boolean mraid = false;

    String getPayload() {
        return payload;
    }

    LVDOAdConfig() {

    }

    /**
     * Must read the fields in the order writeToParcel writes them: the string, then one byte,
     * where any nonzero byte means MRAID.
     */
    private LVDOAdConfig(Parcel in) {
        payload = in.readString();
        mraid = in.readByte() != 0;
    }

    public static final Creator<LVDOAdConfig> CREATOR = new Creator<LVDOAdConfig>() {
        @Override
        public LVDOAdConfig createFromParcel(Parcel in) {
            return new LVDOAdConfig(in);
        }

        @Override
        public LVDOAdConfig[] newArray(int size) {
            return new LVDOAdConfig[size];
        }
    };

    void setPayload(String payload) {
        this.payload = payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payload);
        // The boolean is written as a single byte, 1 or 0.
        dest.writeByte((byte) (mraid ? 1 : 0));
    }

    public boolean isMraid() {
        return mraid;
    }

    public void setMraid(boolean mraid) {
        this.mraid = mraid;
    }
}

/*
 * Holds a suggestion's title and description and parcels only those two strings. Because sms is
 * neither written nor read, it always comes back as 0 after a round trip through CREATOR.
 */
package com.bi.baseapi.user;

import android.os.Parcel;
import android.os.Parcelable;

public class SuggestInfo implements Parcelable {
    public String title;
    public String description;
    public int sms;

    public SuggestInfo() {
    }

    /**
     * Starts with the default Object string, meaning the class name and hash, and leaves sms out.
     */
    public String toString() {
        return super.toString() + ", SuggestInfo : [  title = " + title + ", description = " + description + "] ";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
    }

    public SuggestInfo(Parcel parcel) {
        title = parcel.readString();
        description = parcel.readString();
    }

    public static final Parcelable.Creator<SuggestInfo> CREATOR = new Parcelable.Creator<SuggestInfo>() {
        @Override
        public SuggestInfo createFromParcel(Parcel parcel) {
            return new SuggestInfo(parcel);
        }

        @Override
        public SuggestInfo[] newArray(int size) {
            return new SuggestInfo[size];
        }
    };

}

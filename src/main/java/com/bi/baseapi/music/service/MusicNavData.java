/*
 * Carries one music category between screens as a Parcelable, writing and reading its three public
 * fields in a fixed order. The empty constructor lets code build an instance and fill the fields
 * directly.
 */
package com.bi.baseapi.music.service;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * One music store category (navigation tab): its id, name and icon.
 */
@Keep
public class MusicNavData implements Parcelable {
    public int id;
    public String name;
    public String iconUrl;

    public MusicNavData() {
    }

    /**
     * Reads in the same order that writeToParcel writes (id, name, iconUrl); changing one side
     * alone mixes up the fields.
     */
    protected MusicNavData(Parcel in) {
        id = in.readInt();
        name = in.readString();
        iconUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(iconUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MusicNavData> CREATOR = new Creator<MusicNavData>() {
        @Override
        public MusicNavData createFromParcel(Parcel in) {
            return new MusicNavData(in);
        }

        @Override
        public MusicNavData[] newArray(int size) {
            return new MusicNavData[size];
        }
    };
}

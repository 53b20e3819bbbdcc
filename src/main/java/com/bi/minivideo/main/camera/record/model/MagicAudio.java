/*
 * Records one magic audio clip by path, start time and duration, and moves lists of clips to and
 * from JSON and across Android Parcels.
 */
package com.bi.minivideo.main.camera.record.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bi.basesdk.util.JsonParser;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.reflect.TypeToken;

/**
 * 魔法音乐信息
 */
@DontProguardClass
public class MagicAudio implements Parcelable {

    public String mMagicAudioPath;
    public int mStartTime;
    public int mDuration = -1;

    public void setDuration(int duration) {
        // Only fills a duration not yet set (the initial -1, or 0); the argument is an end time,
        // so start 2000 and end 5000 store 3000, and later calls change nothing once it is
        // positive.
        if (mDuration <= 0) {
            mDuration = duration - mStartTime;
        }
    }

    public static ArrayList<MagicAudio> convertJsonToMagicAudioList(String json) {

        ArrayList<MagicAudio> magicAudios = new ArrayList<>();
        // Empty or null input yields a new empty list; otherwise the list comes straight from the
        // parser.
        if (FP.empty(json)) {
            return magicAudios;
        }
        Type type = new TypeToken<List<MagicAudio>>() {
        }.getType();
        magicAudios = JsonParser.fromJson(json, type);
        return magicAudios;
    }

    public static String convertMagicAudioListToJson(List<MagicAudio> MagicAudios) {

        // An empty list serializes to an empty string, not to a JSON array.
        if (MagicAudios.isEmpty()) {
            return "";
        }

        JsonParser.preprocess(MagicAudios);
        return JsonParser.toJson(MagicAudios);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order must match the read order in the Parcel constructor: path, start time,
        // duration.
        parcel.writeString(mMagicAudioPath);
        parcel.writeInt(mStartTime);
        parcel.writeInt(mDuration);
    }

    public MagicAudio() {}

    private MagicAudio(Parcel parcel) {
        this.mMagicAudioPath = parcel.readString();
        this.mStartTime = parcel.readInt();
        this.mDuration = parcel.readInt();
    }

    public static final Parcelable.Creator<MagicAudio> CREATOR = new Parcelable.Creator<MagicAudio>() {
        @Override
        public MagicAudio createFromParcel(Parcel in) {
            return new MagicAudio(in);
        }

        @Override
        public MagicAudio[] newArray(int size) {
            return new MagicAudio[size];
        }
    };
}

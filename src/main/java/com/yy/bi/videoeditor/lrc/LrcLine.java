/*
 * One lyric line holding start and finish times and its text, made Parcelable so it can travel in
 * a Bundle or Intent. writeToParcel and the Parcel constructor handle the fields in the same
 * order, start, finish, text, and that order must stay in step.
 */
package com.yy.bi.videoeditor.lrc;

import android.os.Parcel;
import android.os.Parcelable;

public class LrcLine implements Parcelable {

    public long start = 0;
    public long finish = 0;
    public String text = "";

    /**
     * The hash uses only text, so lines with equal text and different times hash alike.
     */
    @Override
    public int hashCode() {
        int result = text.hashCode();
        result = 31 * result + text.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "OfLrcInfo{" +
                "start=\'" + start + '\'' +
                ", finish=" + finish + '\'' +
                ", text=" + text +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(start);
        dest.writeLong(finish);
        dest.writeString(text);
    }

    public LrcLine() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel wrote; reordering either side mixes up the two
     * longs.
     */
    public LrcLine(Parcel in) {
        super();
        start = in.readLong();
        finish = in.readLong();
        text = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild single lines and arrays from a Parcel.
     */
    public static final Creator<LrcLine> CREATOR = new Creator<LrcLine>() {
        @Override
        public LrcLine createFromParcel(Parcel source) {
            return new LrcLine(source);
        }

        @Override
        public LrcLine[] newArray(int size) {
            return new LrcLine[size];
        }
    };
}

/*
 * Carries one media album (bucket) as a Parcelable, so it can be passed between Activities or
 * processes: its display name, image count, a sample image id and path, a thumbnail path and the
 * bucket id.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumInfo implements Parcelable {
    public String folder;
    public int count;
    public int imageId;
    public String image;
    public String thumb;
    public String bucketId;

    @Override
    public int describeContents() {
        return 0;
    }

    public AlbumInfo() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores values by position, so this write order must match the order the private
        // Parcel constructor reads; reordering either side shifts every later field.
        dest.writeString(folder);
        dest.writeInt(count);
        dest.writeInt(imageId);
        dest.writeString(image);
        dest.writeString(thumb);
        dest.writeString(bucketId);
    }

    private AlbumInfo(Parcel in) {
        folder = in.readString();
        count = in.readInt();
        imageId = in.readInt();
        image = in.readString();
        thumb = in.readString();
        bucketId = in.readString();
    }

    public static final Parcelable.Creator<AlbumInfo> CREATOR = new Parcelable.Creator<AlbumInfo>() {
        @Override
        public AlbumInfo createFromParcel(Parcel source) {
            return new AlbumInfo(source);
        }

        @Override
        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }
    };
}

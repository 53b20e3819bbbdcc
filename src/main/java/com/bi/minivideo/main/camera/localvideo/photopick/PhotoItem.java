/*
 * Represents one photo in a picker: its thumbnail path, its full image path and whether it is
 * selected. It has a copy constructor and Parcelable support.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoItem implements Parcelable {
    public String thumb;
    public boolean selected;
    public String image;

    public int describeContents() {
        return 0;
    }

    public PhotoItem() {

    }

    public PhotoItem(PhotoItem item) {
        this.thumb = item.thumb;
        this.selected = item.selected;
        this.image = item.image;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumb);
        // The selected flag travels as 1 or 0, and the reading constructor treats only 1 as true.
        // Fields are read back in the same thumb, selected, image order.
        dest.writeInt(selected ? 1 : 0);
        dest.writeString(image);
    }

    private PhotoItem(Parcel in) {
        thumb = in.readString();
        selected = in.readInt() == 1;
        image = in.readString();
    }

    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel source) {
            return new PhotoItem(source);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };
}

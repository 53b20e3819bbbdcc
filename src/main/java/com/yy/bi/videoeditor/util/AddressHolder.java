/*
 * Holds a parcelable address of five free-text fields, from country down to streets, so it can
 * pass between Android components. The fields are written to a Parcel in a fixed order and read
 * back in the same order by the protected constructor that CREATOR calls.
 */
package com.yy.bi.videoeditor.util;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressHolder {

    public static class Geocode implements Parcelable {

        public String mCountry;
        public String mProvince;
        public String mCity;
        public String mArea;
        public String mStreets;

        public Geocode() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mCountry);
            dest.writeString(this.mProvince);
            dest.writeString(this.mCity);
            dest.writeString(this.mArea);
            dest.writeString(this.mStreets);
        }

        protected Geocode(Parcel in) {
            this.mCountry = in.readString();
            this.mProvince = in.readString();
            this.mCity = in.readString();
            this.mArea = in.readString();
            this.mStreets = in.readString();
        }

        public static final Creator<Geocode> CREATOR = new Creator<Geocode>() {
            @Override
            public Geocode createFromParcel(Parcel source) {
                return new Geocode(source);
            }

            @Override
            public Geocode[] newArray(int size) {
                return new Geocode[size];
            }
        };
    }
}

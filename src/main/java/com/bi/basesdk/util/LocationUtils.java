/*
 * Turns latitude and longitude into a LocationInfo by asking the Android Geocoder for the first
 * matching address, and lets that result cross process boundaries as a Parcelable. reverseGeocode
 * returns null when the geocoder finds nothing or throws IOException.
 */
package com.bi.basesdk.util;

import android.location.Address;
import android.location.Geocoder;
import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.config.BasicConfig;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils {

    public static LocationInfo reverseGeocode(double lat, double lng) {
        // Uses the app context from BasicConfig and the default locale, so place names follow that
        // locale.
        Geocoder geocoder = new Geocoder(BasicConfig.getInstance().getAppContext(), Locale.getDefault());
        LocationInfo result = null;
        try {
            // maxResults of 1, so only the best match is requested.
            List<Address> list = geocoder.getFromLocation(lat, lng, 1);
            if (list != null && list.size() > 0) {
                Address addr = list.get(0);
                result = new LocationInfo();
                // 获取国家
                result.mCountry = addr.getCountryName();
                // 获取省份
                result.mProvince = addr.getAdminArea();
                // 获取城市
                result.mCity = addr.getLocality();
                //该国家只取用" Shi"前的城市
                if (result.mCity != null && result.mCity.endsWith(" Shi")) {
                    // Four characters are cut for the suffix and the rest is lowercased, e.g. "Abc
                    // Shi" becomes "abc"; other city names keep their case.
                    result.mCity = result.mCity.substring(0, result.mCity.length() - 4).toLowerCase();
                }
                // 获取区
                result.mArea = addr.getSubLocality();
                // 区下的街道名
                if (!LocationInfo.SYSTEM_DEFAULT_RUOAD.equals(addr.getThoroughfare())) {
                    // The placeholder "Unnamed Road" is dropped, leaving mStreets null; otherwise
                    // the street number, if any, follows after a space, e.g. "Main St" and "12"
                    // give "Main St 12".
                    result.mStreets = addr.getThoroughfare();
                    if (addr.getSubThoroughfare() != null) {
                        result.mStreets += " " + addr.getSubThoroughfare();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fields are public and any of them may be null; writeToParcel writes them in a fixed order
     * that the Parcel constructor must read back identically.
     */
    public static class LocationInfo implements Parcelable {
        public static final String SYSTEM_DEFAULT_RUOAD = "Unnamed Road";
        public String mCountry;
        public String mProvince;
        public String mCity;
        public String mArea;
        public String mStreets;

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

        public LocationInfo() {
        }

        /**
         * Read order must match writeToParcel exactly: country, province, city, area, streets;
         * changing one side alone shifts every later field.
         */
        protected LocationInfo(Parcel in) {
            this.mCountry = in.readString();
            this.mProvince = in.readString();
            this.mCity = in.readString();
            this.mArea = in.readString();
            this.mStreets = in.readString();
        }

        /**
         * CREATOR is the static field Android looks up to rebuild LocationInfo objects and arrays
         * from a Parcel.
         */
        public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
            @Override
            public LocationInfo createFromParcel(Parcel source) {
                return new LocationInfo(source);
            }

            @Override
            public LocationInfo[] newArray(int size) {
                return new LocationInfo[size];
            }
        };
    }
}

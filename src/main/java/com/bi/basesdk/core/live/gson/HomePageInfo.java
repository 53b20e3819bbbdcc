/*
 * Parcelable model for one home-page module. It holds the module's name and its list of
 * HomePageItem entries, along with the id and templateId inherited from ModuleBase. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order. HomePageItem adds its
 * own fields after the LiveItemBase ones when it writes to a parcel and when it reads back.
 */
package com.bi.basesdk.core.live.gson;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class HomePageInfo extends ModuleBase {

    public String moduleName;

    /**
     * Created non-null up front because the Parcel constructor fills this existing list, and
     * equals and hashCode call methods on it.
     */
    public List<HomePageItem> dataList = new ArrayList<>();

    public HomePageInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares only dataList and moduleName, so id and templateId do not take part in
        // equality. moduleName must be non-null for equals and hashCode to work.
        if (!(o instanceof HomePageInfo)) return false;

        HomePageInfo that = (HomePageInfo) o;

        if (!dataList.equals(that.dataList)) return false;
        return moduleName.equals(that.moduleName);

    }

    @Override
    public int hashCode() {
        int result = moduleName.hashCode();
        result = 31 * result + dataList.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "HomePageInfo{" +
                "moduleName='" + moduleName + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.moduleName);
        dest.writeInt(this.templateId);
        dest.writeTypedList(this.dataList);
    }

    public HomePageInfo(Parcel in) {
        this();
        this.id = in.readInt();
        this.moduleName = in.readString();
        this.templateId = in.readInt();
        in.readTypedList(this.dataList, HomePageItem.CREATOR);
    }

    public static final Creator<HomePageInfo> CREATOR = new Creator<HomePageInfo>() {
        @Override
        public HomePageInfo createFromParcel(Parcel source) {
            return new HomePageInfo(source);
        }

        @Override
        public HomePageInfo[] newArray(int size) {
            return new HomePageInfo[size];
        }
    };

    /**
     * Its equality and hash come from LiveItemBase, so two items with the same sid, ssid and
     * liveId are equal whatever their id, code or actionUrl.
     */
    public static class HomePageItem extends LiveItemBase {
        public long id;
        public String code;
        public String actionUrl;
        public int displayPosition;


        public boolean isVideo() {
            // Only a liveType of exactly 1 counts as a video. A value of 0, or any other value,
            // gives false.
            return liveType == 1;
        }

        @Override
        public String toString() {
            // Shows only liveName and code, for logs.
            return "[" +
                    "liveName = " + liveName +
                    " ]" + "code:" + code;
        }

        public HomePageItem() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Base fields go first, then id, actionUrl, code and displayPosition. The constructor
            // below reads them back in exactly this order.
            super.writeToParcel(dest, flags);
            dest.writeLong(this.id);
            dest.writeString(this.actionUrl);
            dest.writeString(this.code);
            dest.writeInt(this.displayPosition);
        }

        /**
         * Package-private, so outside code rebuilds items through CREATOR.
         */
        HomePageItem(Parcel in) {
            super(in);
            this.id = in.readLong();
            this.actionUrl = in.readString();
            this.code = in.readString();
            this.displayPosition = in.readInt();
        }

        public static final Creator<HomePageItem> CREATOR = new Creator<HomePageItem>() {
            @Override
            public HomePageItem createFromParcel(Parcel source) {
                return new HomePageItem(source);
            }

            @Override
            public HomePageItem[] newArray(int size) {
                return new HomePageItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

    }
}

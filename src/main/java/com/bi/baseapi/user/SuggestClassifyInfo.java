/*
 * Groups a parent classification label, its list of SuggestInfo entries, a tips message and a
 * placeholder text, and moves them across Android Parcels. writeToParcel and the Parcel
 * constructor work as a pair. CREATOR calls that constructor to rebuild an instance on the
 * receiving side.
 */
package com.bi.baseapi.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SuggestClassifyInfo implements Parcelable {

    private String superClassify = "";
    private ArrayList<SuggestInfo> mClassify = new ArrayList<>();
    private String messageTips = "";
    private String placeholder = "";

    /**
     * Stores the given list reference itself rather than a copy, so later changes to the caller's
     * list show through getmClassify. Null arguments are kept as null.
     */
    public SuggestClassifyInfo(String superClassify ,String messageTips, ArrayList<SuggestInfo> mClassify, String placeholder) {
        this.superClassify = superClassify;
        this.mClassify = mClassify;
        this.messageTips = messageTips;
        this.placeholder = placeholder;
    }

    public String getPlaceholder(){
        return placeholder;
    }

    public String getSuperClassify() {
        return superClassify;
    }

    public String getSuperMessageTips(){
        return messageTips;
    }

    public ArrayList<SuggestInfo> getmClassify() {
        return mClassify;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes superClassify, then the list, then placeholder, then messageTips. The Parcel constructor must read them
     * in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(superClassify);
        dest.writeTypedList(mClassify);
        dest.writeString(placeholder);
        dest.writeString(messageTips);
    }

    public SuggestClassifyInfo(Parcel parcel) {
        // A null parcel leaves every field at its initializer value, meaning empty strings and an
        // empty list.
        if (parcel != null) {
            superClassify = parcel.readString();
            // Fills the list created by the field initializer, which has already run before this
            // body, so the list is never null here.
            parcel.readTypedList(mClassify, SuggestInfo.CREATOR);
            placeholder = parcel.readString();
            messageTips = parcel.readString();
        }
    }

    public static final Creator<SuggestClassifyInfo> CREATOR = new Creator<SuggestClassifyInfo>() {
        @Override
        public SuggestClassifyInfo createFromParcel(Parcel parcel) {
            return new SuggestClassifyInfo(parcel);
        }

        @Override
        public SuggestClassifyInfo[] newArray(int size) {
            return new SuggestClassifyInfo[size];
        }
    };

}

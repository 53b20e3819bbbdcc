/*
 * Describes a media item that goes through a resize. It pairs a ResizeInfo for the original path
 * with one for the resized path, both built from the same quality and media type, and may carry a
 * MultiClipVideoInfo. Setters return this so that calls can be chained. The whole object is
 * Parcelable so it can travel in Intents or Bundles.
 */
package com.bi.minivideo.main.camera.localvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ResizeMediaInfo implements Parcelable {

    /**
     * Has source retention only, so it leaves nothing in the compiled class for runtime checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {
    }

    /**
     * Intended values for mMediaType; setMediaType does not check against them, and the field
     * stays 0 until it is set.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private ResizeInfo mOriginalInfo;
    private ResizeInfo mResizeInfo;

    private long resizeQuality;
    private MultiClipVideoInfo mMultiClipVideoInfo;
    private int mMediaType;

    /**
     * Quality is fixed here and has no setter, so every ResizeInfo built from this object carries
     * the same value.
     */
    public ResizeMediaInfo(long resizeQuality) {
        this.resizeQuality = resizeQuality;
    }

    public int getMediaType() {
        return mMediaType;
    }

    /**
     * @return 可能为NULL。
     */
    public MultiClipVideoInfo getMultiClipVideoInfo() {
        return mMultiClipVideoInfo;
    }

    public ResizeInfo getOriginalInfo() {
        return mOriginalInfo;
    }

    public ResizeInfo getResizeInfo() {
        return mResizeInfo;
    }

    public long getResizeQuality() {
        return resizeQuality;
    }

    /**
     * Must be called before setOriginalPath and setResizePath, because those copy mMediaType into
     * the ResizeInfo they build. For example, new
     * ResizeMediaInfo(q).setOriginalPath(p).setMediaType(TYPE_VIDEO) leaves the original info
     * built with type 0.
     */
    public ResizeMediaInfo setMediaType(int mMediaType) {
        this.mMediaType = mMediaType;
        return this;
    }

    public ResizeMediaInfo setMultiClipVideoInfo(MultiClipVideoInfo multiClipVideoInfo) {
        this.mMultiClipVideoInfo = multiClipVideoInfo;
        return this;
    }

    /**
     * Builds a fresh ResizeInfo on each call, replacing any earlier one rather than updating it.
     */
    public ResizeMediaInfo setOriginalPath(String originalPath) {
        mOriginalInfo = new ResizeInfo(originalPath, resizeQuality, mMediaType);
        return this;
    }

    public ResizeMediaInfo setResizePath(String resizePath) {
        mResizeInfo = new ResizeInfo(resizePath, resizeQuality, mMediaType);
        return this;
    }

    /**
     * The multi-clip info is left out of this string.
     */
    @Override
    public String toString() {
        return "ResizeMediaInfo{" +
                "mOriginalInfo=" + mOriginalInfo +
                ", mResizeInfo=" + mResizeInfo +
                ", resizeQuality=" + resizeQuality +
                ", mMediaType=" + mMediaType +
                '}';
    }

    // --------- Parcelable ----------

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable accepts null, so a missing multi-clip info or path info round-trips as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mOriginalInfo, flags);
        dest.writeParcelable(mResizeInfo, flags);
        dest.writeLong(resizeQuality);
        dest.writeParcelable(mMultiClipVideoInfo, flags);
        dest.writeInt(mMediaType);
    }

    /**
     * Each nested object is read with its own class loader, in the same order writeToParcel wrote
     * them.
     */
    protected ResizeMediaInfo(Parcel in) {
        mOriginalInfo = in.readParcelable(ResizeInfo.class.getClassLoader());
        mResizeInfo = in.readParcelable(ResizeInfo.class.getClassLoader());
        resizeQuality = in.readLong();
        mMultiClipVideoInfo = in.readParcelable(MultiClipVideoInfo.class.getClassLoader());
        mMediaType = in.readInt();
    }

    public static final Creator<ResizeMediaInfo> CREATOR = new Creator<ResizeMediaInfo>() {
        @Override
        public ResizeMediaInfo createFromParcel(Parcel source) {
            return new ResizeMediaInfo(source);
        }

        @Override
        public ResizeMediaInfo[] newArray(int size) {
            return new ResizeMediaInfo[size];
        }
    };
}

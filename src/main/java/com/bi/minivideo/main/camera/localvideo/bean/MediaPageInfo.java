/*
 * Carries one page of local media summary data between Android components as a Parcelable. The
 * data is a page index, a num value, image and video counts, and lists of image and video entries.
 * The two nested types hold a dpi string, plus a duration for video, and parcel themselves. This
 * lets the outer writeToParcel write them with writeTypedList and the Parcel constructor rebuild
 * them through their CREATOR fields. A Parcel is read back by position, so the write order and the
 * read order must match exactly.
 */
package com.bi.minivideo.main.camera.localvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MediaPageInfo implements Parcelable{

    private int page;
    private int num;
    private int imageCount;
    private int videoCount;
    private List<ImageBaseInfo> imageBaseInfos;
    private List<VideoBaseInfo> videoBaseInfos;

    /**
     * Starts both lists empty so callers can add to them without a null check; the setters can
     * still replace them with null.
     */
    public MediaPageInfo(){
        imageBaseInfos =  new ArrayList<>();
        videoBaseInfos = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy, so items a caller adds here are what writeToParcel later
     * writes.
     */
    public List<ImageBaseInfo> getImageBaseInfos() {
        return imageBaseInfos;
    }

    /**
     * The counts are stored on their own and are never derived from or checked against the list
     * sizes.
     */
    public int getImageCount() {
        return imageCount;
    }

    public int getNum() {
        return num;
    }

    public int getPage() {
        return page;
    }

    public List<VideoBaseInfo> getVideoBaseInfos() {
        return videoBaseInfos;
    }

    public int getVideoCount() {
        return videoCount;
    }


    /**
     * Stores the list reference as given, replacing the one created in the constructor.
     */
    public void setImageBaseInfos(List<ImageBaseInfo> imageBaseInfos) {
        this.imageBaseInfos = imageBaseInfos;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setVideoBaseInfos(List<VideoBaseInfo> videoBaseInfos) {
        this.videoBaseInfos = videoBaseInfos;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }





    /**
     * Zero means no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes four ints, then the image list, then the video list. A null list is written with a -1
     * length and comes back as null rather than as an empty list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.page);
        dest.writeInt(this.num);
        dest.writeInt(this.imageCount);
        dest.writeInt(this.videoCount);
        dest.writeTypedList(this.imageBaseInfos);
        dest.writeTypedList(this.videoBaseInfos);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, so any field added to one side needs the
     * same change on the other.
     */
    protected MediaPageInfo(Parcel in) {
        this.page = in.readInt();
        this.num = in.readInt();
        this.imageCount = in.readInt();
        this.videoCount = in.readInt();
        this.imageBaseInfos = in.createTypedArrayList(ImageBaseInfo.CREATOR);
        this.videoBaseInfos = in.createTypedArrayList(VideoBaseInfo.CREATOR);
    }

    /**
     * Required by Parcelable; the framework calls it to rebuild single instances and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<MediaPageInfo> CREATOR = new Parcelable.Creator<MediaPageInfo>() {
        @Override
        public MediaPageInfo createFromParcel(Parcel source) {
            return new MediaPageInfo(source);
        }

        @Override
        public MediaPageInfo[] newArray(int size) {
            return new MediaPageInfo[size];
        }
    };

    /**
     * One image entry, parcelled as just its dpi string, which may be null because writeString
     * accepts null.
     */
    public static class ImageBaseInfo implements Parcelable{
        private String dpi;

        public String getDpi() {
            return dpi;
        }

        public ImageBaseInfo() {
        }

        public void setDpi(String dpi) {
            this.dpi = dpi;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.dpi);
        }

        protected ImageBaseInfo(Parcel in) {
            this.dpi = in.readString();
        }

        public static final Parcelable.Creator<ImageBaseInfo> CREATOR = new Parcelable.Creator<ImageBaseInfo>() {
            @Override
            public ImageBaseInfo createFromParcel(Parcel source) {
                return new ImageBaseInfo(source);
            }

            @Override
            public ImageBaseInfo[] newArray(int size) {
                return new ImageBaseInfo[size];
            }
        };
    }

    /**
     * One video entry, parcelled as the dpi string followed by the duration long, and read back in
     * that order.
     */
    public static class VideoBaseInfo implements Parcelable{
        private String dpi;
        private long duration;

        public VideoBaseInfo() {
        }

        public String getDpi() {
            return dpi;
        }

        public long getDuration() {
            return duration;
        }

        public void setDpi(String dpi) {
            this.dpi = dpi;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.dpi);
            dest.writeLong(this.duration);
        }

        protected VideoBaseInfo(Parcel in) {
            this.dpi = in.readString();
            this.duration = in.readLong();
        }

        public static final Parcelable.Creator<VideoBaseInfo> CREATOR = new Parcelable.Creator<VideoBaseInfo>() {
            @Override
            public VideoBaseInfo createFromParcel(Parcel source) {
                return new VideoBaseInfo(source);
            }

            @Override
            public VideoBaseInfo[] newArray(int size) {
                return new VideoBaseInfo[size];
            }
        };
    }
}

/*
 * Abstract Parcelable base for one live-stream entry. It holds public fields that describe the
 * room, the stream and its display slot. Identity comes from the sid, ssid and liveId triple
 * alone. The class writes and reads its sixteen fields in a fixed order. A concrete subclass must
 * supply describeContents and a CREATOR, and must write its own fields after calling
 * super.writeToParcel.
 */
package com.bi.basesdk.core.live.gson;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class LiveItemBase implements Parcelable {

    public int topic;
    public long sid;
    public long ssid;
    public String thumb;
    public long liveId;
    public String liveName;
    public long liveTime;
    // 开播时间
    public long start;
    public int users;
    public int liveType;  // Type 0：正常直播，1：视频回看
    public int moduleId;
    public int position;
    public String liveDesc;
    public String stageName;
    public int tagId;
    public String tagContent;

    /**
     * Package-private constructors mean only classes in this package can extend it.
     */
    LiveItemBase() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check keeps instances of different subclasses from ever being equal,
        // even when their ids match.
        if (o == null || getClass() != o.getClass()) return false;

        LiveItemBase that = (LiveItemBase) o;

        if (sid != that.sid) return false;
        if (ssid != that.ssid) return false;
        // All other fields are ignored, so entries with the same three ids but different names or
        // user counts are equal.
        return liveId == that.liveId;

    }

    @Override
    public int hashCode() {
        // Hashes the same three ids that equals compares, folding each long as Long.hashCode does,
        // so equal entries always hash alike.
        int result = (int) (sid ^ (sid >>> 32));
        result = 31 * result + (int) (ssid ^ (ssid >>> 32));
        result = 31 * result + (int) (liveId ^ (liveId >>> 32));
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must stay in step with the Parcel constructor. Any field added in
        // one place must be added at the same position in the other.
        dest.writeInt(this.topic);
        dest.writeLong(this.sid);
        dest.writeLong(this.ssid);
        dest.writeString(this.thumb);
        dest.writeLong(this.liveId);
        dest.writeString(this.liveName);
        dest.writeLong(this.liveTime);
        dest.writeLong(this.start);
        dest.writeInt(this.users);
        dest.writeInt(this.liveType);
        dest.writeInt(this.moduleId);
        dest.writeInt(this.position);
        dest.writeString(this.liveDesc);
        dest.writeString(this.stageName);
        dest.writeInt(this.tagId);
        dest.writeString(this.tagContent);
    }

    LiveItemBase(Parcel in) {
        this.topic = in.readInt();
        this.sid = in.readLong();
        this.ssid = in.readLong();
        this.thumb = in.readString();
        this.liveId = in.readLong();
        this.liveName = in.readString();
        this.liveTime = in.readLong();
        this.start = in.readLong();
        this.users = in.readInt();
        this.liveType = in.readInt();
        this.moduleId = in.readInt();
        this.position = in.readInt();
        this.liveDesc = in.readString();
        this.stageName = in.readString();
        this.tagId=in.readInt();
        this.tagContent=in.readString();
    }
}

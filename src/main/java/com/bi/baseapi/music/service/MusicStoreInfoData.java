/*
 * Main track model. Gson fills the server fields by SerializedName, while the unannotated fields
 * hold client state such as download and play status, selection and clip data. It converts to
 * MusicInfo for UI lists, travels between components as a Parcelable, and defines equality by name
 * and singer or by id. writeToParcel and the Parcel constructor must keep the same field order and
 * types.
 */
package com.bi.baseapi.music.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

@DontProguardClass
public class MusicStoreInfoData implements Parcelable {

    /**
     * Gson uses a no-arg constructor when one exists, so the field defaults such as "" and NORMAL
     * survive in parsed objects unless the JSON overrides them.
     */
    public MusicStoreInfoData() {
    }

    @SerializedName("id")
    public long id;
    @SerializedName("name")
    public String name = "";
    @SerializedName("singer")
    public String singer = "";
    @SerializedName("musicUrl")
    public String musicUrl = "";
    @SerializedName("musicSize")
    public int musicSize;
    @SerializedName("musicMd5")
    public String musicMd5 = "";
    @SerializedName("imgUrl")
    public String imgUrl = "";
    @SerializedName("musicProgress")
    public int musicProgress;
    @SerializedName("musicDuration")
    public int musicDuration;
    @SerializedName("musicPath")
    public String musicPath = "";
    @SerializedName("musicFunction")
    public String musicFunction = "";
    @SerializedName("lyricUrl")
    public String lyricUrl="";
    /**
     * Gson reads either "spectrum" or "beatConfigUrl" into this field, and the md5 below works the
     * same way; both default to null rather than "".
     */
    @SerializedName(value = "spectrum", alternate = {"beatConfigUrl"})
    public String beatConfigUrl;
    @SerializedName(value = "spectrumMd5", alternate = {"beatConfigMd5"})
    public String beatConfigMd5;
    @SerializedName("beatConfigPath")
    public String beatConfigPath = "";

    @SerializedName("isUserMusic")
    public int isUserMusic;
    @SerializedName("authorUid")
    public long authorUid;
    @SerializedName("isCollected")
    public int isCollected;
    @SerializedName("isLocalMusic")
    public int isLocalMusic;
    @SerializedName("source")
    public int source;

    @SerializedName("authorName")
    public String authorName;



    /**
     * A plain int starting at 1, separate from the PrepareState enum, and not written to the
     * parcel.
     */
    public int prepareState=1;

    /**
     * state and playState start at NORMAL but become null after unparcelling a stored -1.
     */
    public IMusicStoreClient.DownLoadState state = IMusicStoreClient.DownLoadState.NORMAL;
    public boolean isSelected;
    public IMusicStoreClient.PlayState playState = IMusicStoreClient.PlayState.NORMAL;
    public int position;
    public boolean isDeleted;
    /**
     * Defaults to true and is one of the two conditions canAutoPlay checks.
     */
    public boolean canPlayMusic = true;
    public boolean needToPublishMusicInfo = true;
    public boolean isFromLocal = false;
    public boolean isUserRecord;
    public String topicTag = "";
    /**
     * mStartClipTime and position are not parcelled, so both read back as 0 after a round trip;
     * musiClipPath is parcelled.
     */
    public int mStartClipTime;
    public String musiClipPath;

    /**
     * Only 1 counts as collected; MusicInfoView.getMusic sets it to 1 or 0.
     */
    public boolean isCollected() {
        return isCollected == 1 ? true : false;
    }


    public boolean isPlaying() {
        return playState == IMusicStoreClient.PlayState.PLAY;
    }

    public boolean canAutoPlay() {
        // True only when the download state is FINISH and canPlayMusic is set; every call logs the
        // result.
        boolean result = state == IMusicStoreClient.DownLoadState.FINISH && canPlayMusic;
        MLog.info("MusicStoreInfoData", "canAutoPlay : " + result);
        return result;
    }

    public MusicInfo generateMusicInfo() {
        MusicInfo musicInfo = new MusicInfo();
        // The cast keeps the low 32 bits, so an id of 4294967297 becomes 1.
        musicInfo.id = (int) id;
        musicInfo.name = name;
        musicInfo.singer = singer;
        musicInfo.musicUrl = musicUrl;
        musicInfo.musicSize = musicSize;
        musicInfo.musicMd5 = musicMd5;
        musicInfo.imgUrl = imgUrl;
        musicInfo.musicStartTime = mStartClipTime;
        musicInfo.musicDuration = musicDuration;
        musicInfo.beatConfigUrl = beatConfigUrl;
        musicInfo.beatConfigMd5 = beatConfigMd5;
        musicInfo.beatConfigPath = beatConfigPath;
        musicInfo.lyricUrl = lyricUrl;
        musicInfo.isUserMusic = isUserMusic;
        musicInfo.authorUid = authorUid;
        musicInfo.isCollected = isCollected;
        musicInfo.isLocalMusic = isLocalMusic;
        musicInfo.selected = isSelected;
        // Playing takes priority over downloading, so a track that is both maps to 2. The value 0
        // covers STOP, FINISH, ERROR and NORMAL downloads that are not playing, which mirrors
        // STATE_PLAY, STATE_DOWNLOADING and STATE_NORMAL.
        if (playState == IMusicStoreClient.PlayState.PLAY) {
            musicInfo.state = 2;//播放
        } else if(state == IMusicStoreClient.DownLoadState.DOWNLOADING){
            musicInfo.state  = 3;//下载中
        }else {
            musicInfo.state = 0;//正常
        }
        musicInfo.position = position;
        musicInfo.musicPath = musicPath;
        return musicInfo;
    }

    @Override
    public String toString() {
        return "MusicStoreInfoData{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", singer='" + singer + '\'' +
                ", musicUrl='" + musicUrl + '\'' +
                ", musicSize=" + musicSize +
                ", musicMd5='" + musicMd5 + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", musicProgress=" + musicProgress +
                ", musicDuration=" + musicDuration +
                ", musicPath='" + musicPath + '\'' +
                ", musicFunction='" + musicFunction + '\'' +
                " beatConfigUrl = " + beatConfigUrl +
                " beatConfigPath = " + beatConfigPath +
                " beatConfigMd5 = " + beatConfigMd5 +
                " lyricUrl = " + lyricUrl + " isUserMusic = " + isUserMusic +
                " authorUid = " + authorUid + " isCollected = " + isCollected +
                ", state=" + state +
                ", isSelected=" + isSelected +
                ", playState=" + playState +
                ", isDeleted=" + isDeleted +
                ", needToPublishMusicInfo=" + needToPublishMusicInfo +
                ", isFromLocal=" + isFromLocal +
                ", source=" + source +
                ", authorName=" + authorName +
                '}';
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id the way Long.hashCode does, then mixes in name and singer only when
        // BlankUtil does not report them blank. For example, id 5 with blank name and singer
        // hashes to 5.
        int result = (int) (id ^ (id >>> 32));
        if (!BlankUtil.isBlank(name)) {
            result = 31 * result + name.hashCode();
        }
        if (!BlankUtil.isBlank(singer)) {
            result = 31 * result + singer.hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance never equals a MusicStoreInfoData.
        if (o == null || MusicStoreInfoData.class != o.getClass()) return false;

        MusicStoreInfoData that = (MusicStoreInfoData) o;

        // Matching name and singer, both non-blank on this side, make two tracks equal whatever
        // their ids. Otherwise equality falls back to the id alone.
        if (!BlankUtil.isBlank(name) && name.equals(that.name) && !BlankUtil.isBlank(singer) && singer.equals(that.singer)) {
            return true;
        }
        return id == that.id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.singer);
        dest.writeString(this.musicUrl);
        dest.writeString(this.lyricUrl);
        dest.writeInt(this.musicSize);
        dest.writeString(this.musicMd5);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.musicProgress);
        dest.writeInt(this.musicDuration);
        dest.writeString(this.musicPath);
        dest.writeString(this.musicFunction);
        dest.writeString(this.beatConfigUrl);
        dest.writeString(this.beatConfigPath);
        dest.writeString(this.beatConfigMd5);

        dest.writeInt(this.isUserMusic);
        dest.writeLong(this.authorUid);
        dest.writeInt(this.isCollected);
        dest.writeInt(this.isLocalMusic);
        dest.writeInt(this.source);
        dest.writeString(this.authorName);

        // Enums are written as ordinals, with -1 for null. The constructor indexes values() with
        // them, so the enum order must stay fixed.
        dest.writeInt(this.state == null ? -1 : this.state.ordinal());
        // Booleans travel as single bytes and read back as true for any nonzero byte.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.playState == null ? -1 : this.playState.ordinal());
        dest.writeByte(this.isDeleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUserRecord ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needToPublishMusicInfo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFromLocal ? (byte) 1 : (byte) 0);
        dest.writeString(this.topicTag);
        dest.writeByte(this.canPlayMusic ? (byte) 1 : (byte) 0);
        dest.writeString(this.musiClipPath);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field needs matching
     * changes in both places, or every later read shifts.
     */
    protected MusicStoreInfoData(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.singer = in.readString();
        this.musicUrl = in.readString();
        this.lyricUrl = in.readString();
        this.musicSize = in.readInt();
        this.musicMd5 = in.readString();
        this.imgUrl = in.readString();
        this.musicProgress = in.readInt();
        this.musicDuration = in.readInt();
        this.musicPath = in.readString();
        this.musicFunction = in.readString();
        this.beatConfigUrl = in.readString();
        this.beatConfigPath = in.readString();
        this.beatConfigMd5 = in.readString();

        this.isUserMusic = in.readInt();
        this.authorUid = in.readLong();
        this.isCollected = in.readInt();
        this.isLocalMusic = in.readInt();
        this.source = in.readInt();
        this.authorName = in.readString();

        // For example, a stored 3 restores DownLoadState.FINISH, and -1 restores null.
        int tmpState = in.readInt();
        this.state = tmpState == -1 ? null : IMusicStoreClient.DownLoadState.values()[tmpState];
        this.isSelected = in.readByte() != 0;
        int tmpPlayState = in.readInt();
        this.playState = tmpPlayState == -1 ? null : IMusicStoreClient.PlayState.values()[tmpPlayState];
        this.isDeleted = in.readByte() != 0;
        this.isUserRecord = in.readByte() != 0;
        this.needToPublishMusicInfo = in.readByte() != 0;
        this.isFromLocal = in.readByte() != 0;
        this.topicTag = in.readString();
        this.canPlayMusic = in.readByte() != 0;
        this.musiClipPath = in.readString();
    }

    /**
     * Android's Parcelable machinery looks up this static CREATOR to rebuild instances, and it
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<MusicStoreInfoData> CREATOR = new Parcelable.Creator<MusicStoreInfoData>() {
        @Override
        public MusicStoreInfoData createFromParcel(Parcel source) {
            return new MusicStoreInfoData(source);
        }

        @Override
        public MusicStoreInfoData[] newArray(int size) {
            return new MusicStoreInfoData[size];
        }
    };

    /**
     * These match the codes generateMusicInfo stores in MusicInfo.state.
     */
    public static final int STATE_NORMAL = 0;//正常
    public static final int STATE_PLAY = 2;//播放
    public static final int STATE_DOWNLOADING = 3;//下载中


}

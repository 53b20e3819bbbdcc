/*
 * Holds one video's metadata and its processing, upload and review state as a mutable record with
 * public fields, and carries it between Android components as a Parcelable. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, and calls this() first so fields
 * absent from the parcel keep their defaults. Static helpers build or remove working folders under
 * FileStorageUtils.getWorkDir() or the snapshot root, and turn an integer state into a yes/no
 * visibility answer or a display label. Instances sort by videoId in descending order.
 */
package com.bi.minivideo.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bi.minivideo.draft.DraftManager2;
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.utils.FileStorageUtils;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@DontProguardClass
public class VideoInfo implements Parcelable, Comparable<VideoInfo> {

    /**
     * Review and upload states shown to the user; shouldShowState and mapStateString test an int
     * against these values with switch statements.
     */
    public static final int STATE_PENDING = 0;

    public static final int STATE_DELETED = 1;

    /**
     * 上传出错
     */
    public static final int STATE_POST_WEB_ERROR = 14;

    /**
     * 上传完成
     */
    public static final int STATE_POST_WEB_SUCCESS = 15;

    // 后端回包，视频上传成功，正在审核中
    public static final int STATE_NOT_AUDITTING = 2;
    // 后端回包，视频审核失败，拒绝
    public static final int STATE_REJECTED = 3;
    // 后端回包，审核启动
    public static final int STATE_NOT_AUDITTED = 4;

    /**
     * The export states reuse the values 1, 2 and 3 that STATE_DELETED, STATE_NOT_AUDITTING and
     * STATE_REJECTED already hold, so a switch on the int cannot tell those pairs apart;
     * mapStateString, for example, treats 3 as STATE_EXPORT_ERROR and keeps the default label.
     */
    public static final int STATE_EXPORTING = 1;
    public static final int STATE_EXPORT_SUCCESS = 2;
    public static final int STATE_EXPORT_ERROR = 3;
    public static final int STATE_STAND_BY = 5;
    public static final int STATE_WHILE_LIST_ACCEPTED = 6;
    public static final int STATE_NOT_TRANSCODING = 7;//等待转码/变速中
    public static final int STATE_CTS_FAIL = 8;//转码失败
    public static final int STATE_NOT_UPLOAD = 9;
    public static final int STATE_NOT_UPLOADING = 10;
    public static final int STATE_UPLOADED = 11;
    public static final int STATE_UPLOAD_ERROR = 12;
    public static final int STATE_EXPIRE = 13;
    public static final int STATE_CHECK_SUCCESS = 99;
    public static final int STATE_EXPORT_FILTER_VIDEO = 16;
    public static final int STATE_EXPORT_FILTER_VIDEO_FAIL = 17;
    /**
     * getSnapshotDirName appends this extension to each snapshot file name.
     */
    public static final String LABEL_SNAPSHOT_EXT = "jpg";
    public static final String KEY_FILTER_EFFECT = "filterEffect";
    public static final String KEY_IS_WHITENING = "isWhitening";
    /**
     * States from 100 to 105 are further pending and review outcomes, and shouldShowState returns
     * true for every one of them.
     */
    public static final int STATE_AUTO_PENDING = 100;
    public static final int STATE_REPORT_PENDING = 101;
    public static final int STATE_AUTO_PENDING_NOPASS = 102;
    public static final int STATE_AUTO_PENDING_PASS = 103;
    public static final int STATE_REPORT_PENDING_PASS = 104;
    public static final int STATE_REPORT_PENDING_FAIL = 105;

    /**
     * Video type codes are strings because the videoType field is a String; the constructor's
     * default of "1" equals VALUE_VIDEOTYPE_YY.
     */
    public static final String VALUE_VIDEOTYPE_YY = "1";
    public static final String VALUE_VIDEOTYPE_LOCAL = "3";
    public static final String VALUE_VIDEOTYPE_LOCAL_MP4 = "2";
    public static final String VALUE_VIDEOTYPE_LOCAL_TRANSCODED = "4";
    public static final String VALUE_VIDEOTYPE_LOCAL_PHOTO = "5";

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel, so createFromParcel has
     * to use the protected Parcel constructor below.
     */
    public static final Parcelable.Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        public VideoInfo createFromParcel(Parcel source) {
            return new VideoInfo(source);
        }

        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    public static final String BASKETBALL_GAME_COMBO = "basketballGameCombo";
    public static final String BASKETBALL_GAME_SCORE = "basketballGameScore";

    /**
     * Accepts a "width*height" string only when both parts parse to positive ints, e.g. "720*1280"
     * gives true, while null, "" or "720" gives false.
     */
    public static boolean checkDPI(String dpi) {
        if (TextUtils.isEmpty(dpi)) {
            return false;
        }
        // The asterisk is escaped because split takes a regex; "720*" splits to a single element,
        // since trailing empty strings are dropped, and fails the length check.
        String[] xy = dpi.split("\\*");
        if (xy.length < 2) {
            return false;
        }
        int x = StringUtils.safeParseInt(xy[0]);
        int y = StringUtils.safeParseInt(xy[1]);
        return x > 0 && y > 0;
    }

    /**
     * Shallow copy that assigns fields one by one, so snapshots, mSnapshotTimes, uploadInfo and
     * uploadExtendInfo are the same objects in both instances. The fields id, scriptId, sceneId,
     * scriptTimestamp, mIsScriptMaterials, extendInfo, mClipVideoUrl and clipInfo are not assigned
     * and keep the no-arg constructor's defaults, so a new field must be added here by hand to
     * survive a copy.
     */
    public VideoInfo copy() {
        VideoInfo info = new VideoInfo();
        info.ownerId = this.ownerId;
        info.ownername = this.ownername;
        info.shareIndex = this.shareIndex;
        info.resId = this.resId;
        info.videoId = this.videoId;
        info.url = this.url;
        info.name = this.name;
        info.title = this.title;
        info.describe = this.describe;
        info.axis = this.axis;
        info.dpi = this.dpi;
        info.videoType = this.videoType;
        info.durationMs = this.durationMs;
        info.duration = this.duration;
        info.bitrate = this.bitrate;
        info.size = this.size;
        info.coords = this.coords;
        info.topicName = this.topicName;
        info.shouldDelete = this.shouldDelete;
        info.screenShot = this.screenShot;
        info.mSnapshotDir = this.mSnapshotDir;
        info.mSnapshotTimes = this.mSnapshotTimes;
        info.hasAllSnapshot = this.hasAllSnapshot;
        info.snapshotaddr = this.snapshotaddr;
        info.sha1 = this.sha1;
        info.finalsign = this.finalsign;
        info.orisign = this.orisign;
        info.playFrom = this.playFrom;
        info.topicId = this.topicId;
        info.snapshots = this.snapshots;
        info.mVideoShareType = this.mVideoShareType;
        info.mVideoExportState = this.mVideoExportState;
        info.imageSha1 = this.imageSha1;
        info.uploadInfo = this.uploadInfo;
        info.uploadExtendInfo = this.uploadExtendInfo;
        info.yyVersion = this.yyVersion;
        info.recordSnapshotDir = this.recordSnapshotDir;
        info.videoWidth = this.videoWidth;
        info.videoHeight = this.videoHeight;
        info.answer = this.answer;
        info.errorCode = this.errorCode;
        info.msg = this.msg;
        info.resourceType = this.resourceType;
        info.mExportUrl = this.mExportUrl;
        info.mJoinResId = this.mJoinResId;
        info.basketballGameCombo = this.basketballGameCombo;
        info.basketballGameScore = this.basketballGameScore;
        info.pkVideoId = this.pkVideoId;
        info.isGamePkVideoMaterials = this.isGamePkVideoMaterials;
        info.retryAble = this.retryAble;
        info.dialogType = this.dialogType;
        info.exportState = this.exportState;
        info.isTalkSongShootAgain = this.isTalkSongShootAgain;
        return info;
    }

    public enum VideoShareInfo {
        topic_group,
        video;
    }

    /**
     * Enum-typed export status held in mVideoExportState, which defaults to normal; it is separate
     * from the int exportState field.
     */
    public enum VideoExportState {
        normal,
        exporting,
        exporterror,
        exported
    }

    public int id;
    public long ownerId;
    public String ownername;
    public int shareIndex;
    public long resId;
    public String url;
    public String name;
    public String title;
    public String describe;
    public String axis;
    public String dpi;
    public String videoType;
    public long durationMs;
    public int duration;
    /**
     * Gson maps this field to the JSON key "Bitrate".
     */
    @SerializedName("Bitrate")
    public int bitrate;
    public long size;
    public String coords;
    public String snapshotaddr;
    public String sha1;
    public String imageSha1;
    public String finalsign;
    public String orisign;
    public String topicName;
    public String screenShot;
    public boolean shouldDelete;
    public String yyVersion;
    // 代表视频结束页面内容选择界面的记录截屏存放文件夹
    public String recordSnapshotDir;
    public String answer;
    public int videoWidth;
    public int videoHeight;
    /**
     * deleteVideoSnapshot checks only whether this list is empty; the list is not written to the
     * parcel, so after unparcelling it is the empty list from the constructor.
     */
    public List<Long> mSnapshotTimes;
    public List<String> snapshots;
    /**
     * Overwritten by every call to getSnapshotDir, so its value here reflects the last such call
     * or the last copy or unparcel.
     */
    public String mSnapshotDir;
    public boolean hasAllSnapshot;
    /**
     * Neither this nor uploadExtendInfo is written to the parcel; after unparcelling both are the
     * empty JSONObjects from the constructor.
     */
    public JSONObject uploadInfo;
    public String pkVideoId;
    public int basketballGameCombo;
    public int basketballGameScore;
    public boolean isGamePkVideoMaterials;
    public JSONObject uploadExtendInfo;
    public VideoShareInfo mVideoShareType;
    public VideoExportState mVideoExportState;
    public String videoId;
    public long topicId;
    /**
     * Gson maps this field to the JSON key "play_from".
     */
    @SerializedName("play_from")
    public int playFrom;
    // 后端审核失败错误信息
    public int errorCode;
    public String msg;
    public int dialogType;
    public String resourceType;
    public String mExportUrl;
    public String mJoinResId;
    public boolean retryAble;

    public long scriptId;
    public long sceneId;
    public String scriptTimestamp;
    public boolean mIsScriptMaterials;
    public ScriptUploadExtendInfo extendInfo;
    /**
     * Holds one of the STATE_ ints, starting at STATE_PENDING (0); it travels through both copy
     * and the parcel.
     */
    public int exportState = 0;
    public boolean isTalkSongShootAgain;
    /**
     * Written to the parcel but not assigned in copy, so a copy has "".
     */
    public String mClipVideoUrl = "";
    public MultiClipVideoInfo clipInfo;

    /**
     * The folder path comes from DraftManager2 for the draft id currently held by the CameraModel
     * singleton, so the result depends on which draft is active. An empty path is logged and
     * returned as ""; otherwise the folder is created if missing and its absolute path is
     * returned.
     */
    public static String getRecordSnapshotDir() {
        String snapshotPath = new DraftManager2().getRecordSnapshotPath(CameraModel.getInstance().getDraftId());

        if (TextUtils.isEmpty(snapshotPath)) {
            MLog.error("VideoInfo", "getRecordSnapshotDir error");
            return "";
        } else {
            File snapshotDir = new File(snapshotPath);

            MLog.debug("VideoInfo", "snapshot path = " + snapshotDir.getAbsolutePath());
            if (!snapshotDir.exists()) {
                snapshotDir.mkdirs();
            }
            return snapshotDir.getAbsolutePath();
        }
    }

    /**
     * Removes the fixed "recordsnapshot" folder under the work dir with all its contents, and does
     * nothing if it does not exist.
     */
    public static void deleteRecordSnapshot() {
        File dir = new File(FileStorageUtils.getWorkDir() + File.separator + "recordsnapshot");
        if (dir.exists()) {
            BasicFileUtils.removeDir(dir.getAbsolutePath());
        }
    }

    /**
     * Builds the hidden ".recordsnapshotcopy" folder under the work dir, creating it if needed;
     * deleteRecordSnapshotCopy removes the same path, and a later call here creates it again.
     */
    public static String getShenquRecordSnapshotCopyDir() {
        File snapshotDir = new File(FileStorageUtils.getWorkDir() + File.separator + ".recordsnapshotcopy");
        if (!snapshotDir.exists()) {
            snapshotDir.mkdirs();
        }
        return snapshotDir.getAbsolutePath();
    }

    public static void deleteRecordSnapshotCopy() {
        File dir = new File(FileStorageUtils.getWorkDir() + File.separator + ".recordsnapshotcopy");
        if (dir.exists()) {
            BasicFileUtils.removeDir(dir.getAbsolutePath());
        }
    }

    /**
     * Builds the hidden ".localVideoClip" folder under the work dir, creating it on first use, and
     * returns its absolute path.
     */
    public static String getLocalVideoClipDir() {
        File clipDir = new File(FileStorageUtils.getWorkDir() + File.separator + ".localVideoClip");
        if (!clipDir.exists()) {
            clipDir.mkdirs();
        }
        return clipDir.getAbsolutePath();
    }

    /**
     * Each read must match the type and position of the matching write in writeToParcel; changing
     * one side alone shifts every later field. this() runs first so id, mSnapshotTimes,
     * uploadInfo, uploadExtendInfo, both enum fields, extendInfo and clipInfo, none of which are
     * in the parcel, get the constructor's defaults rather than Java's zero values.
     */
    protected VideoInfo(Parcel in) {
        this();
        this.ownerId = in.readLong();
        this.ownername = in.readString();
        this.shareIndex = in.readInt();
        this.resId = in.readLong();
        this.name = in.readString();
        this.title = in.readString();
        this.describe = in.readString();
        this.axis = in.readString();
        this.dpi = in.readString();
        this.videoType = in.readString();
        this.durationMs = in.readLong();
        this.duration = in.readInt();
        this.bitrate = in.readInt();
        this.size = in.readLong();
        this.coords = in.readString();
        this.snapshotaddr = in.readString();
        this.sha1 = in.readString();
        this.imageSha1 = in.readString();
        this.finalsign = in.readString();
        this.orisign = in.readString();
        this.topicName = in.readString();
        this.shouldDelete = in.readByte() != 0;
        this.screenShot = in.readString();
        this.yyVersion = in.readString();
        this.answer = in.readString();
        this.recordSnapshotDir = in.readString();
        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
        // Pairs with writeStringList on the writing side.
        this.snapshots = in.createStringArrayList();
        this.mSnapshotDir = in.readString();
        this.hasAllSnapshot = in.readByte() != 0;
        this.basketballGameCombo = in.readInt();
        this.basketballGameScore = in.readInt();
        this.pkVideoId = in.readString();
        this.isGamePkVideoMaterials = in.readByte() != 0;
        this.retryAble = in.readByte() != 0;
        this.topicId = in.readLong();
        this.playFrom = in.readInt();
        this.errorCode = in.readInt();
        this.msg = in.readString();
        this.resourceType = in.readString();
        this.mExportUrl = in.readString();
        this.mJoinResId = in.readString();
        this.scriptId = in.readLong();
        this.sceneId = in.readLong();
        this.scriptTimestamp = in.readString();
        this.mIsScriptMaterials = in.readByte() != 0;
        this.dialogType = in.readInt();
        this.exportState = in.readInt();
        this.isTalkSongShootAgain = in.readByte() != 0;
        this.mClipVideoUrl = in.readString();
        this.videoId = in.readString();
        this.url = in.readString();
    }

    /**
     * Recomputes the path as snapshot root plus separator plus videoId on every call, stores it in
     * mSnapshotDir and creates the folder if missing. String concatenation turns a null videoId
     * into a folder literally named "null".
     */
    public String getSnapshotDir() {
        mSnapshotDir = FileStorageUtils.getVideoSnapshotRootDir() + File.separator + videoId;
        File file = new File(mSnapshotDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return mSnapshotDir;
    }

    /**
     * Zero-pads the millisecond value to five digits and adds the jpg extension, e.g. 1500 becomes
     * "01500.jpg" and 123456 becomes "123456.jpg".
     */
    public String getSnapshotDirName(int timeMs) {
        return String.format("%05d", timeMs) + "." + LABEL_SNAPSHOT_EXT;
    }

    /**
     * 删除截屏
     */
    public void deleteVideoSnapshot() {
        // mSnapshotTimes must be non-null here. getSnapshotDir creates the folder if it is missing
        // before removeDir deletes it.
        if (mSnapshotTimes.size() > 0) {
            BasicFileUtils.removeDir(getSnapshotDir());
        }
    }

    /**
     * 从dpi解析长宽比
     */
    public double getAspectRatio() {
        // Any unusable dpi falls back to 4:3, about 1.333.
        if (TextUtils.isEmpty(dpi)) {
            return 4d / 3d;
        }
        String[] xy = dpi.split("\\*");
        if (xy.length <= 1) {
            return 4d / 3d;
        }
        int x = StringUtils.safeParseInt(xy[0]);
        int y = StringUtils.safeParseInt(xy[1]);
        if (x == 0) {
            return 4d / 3d;
        }

        // The result is height over width, e.g. "720*1280" gives 1280/720, about 1.778; a zero
        // height gives 0.0, because only a zero width falls back.
        return (double) y / (double) x;
    }

    @Override
    public String toString() {
        // Lists most fields for logging, nested objects through their own toString; id, videoId,
        // url, mClipVideoUrl and clipInfo do not appear.
        return "VideoInfo{" +
                "resId=" + resId +
                ", scriptId=" + scriptId +
                ", scriptTimestamp=" + scriptTimestamp +
                ", sceneId=" + sceneId +
                ", mIsScriptMaterials=" + mIsScriptMaterials +
                ", extendInfo=" + extendInfo +
                ", ownerId=" + ownerId +
                ", ownername='" + ownername + '\'' +
                ", shareIndex=" + shareIndex +
                ", mExportUrl=" + mExportUrl +
                ", resourceType=" + resourceType +
                ", mJoinResId=" + mJoinResId +
                ", resId=" + resId +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", describe='" + describe + '\'' +
                ", axis='" + axis + '\'' +
                ", dpi='" + dpi + '\'' +
                ", videoType='" + videoType + '\'' +
                ", durationMs=" + durationMs +
                ", duration=" + duration +
                ", bitrate=" + bitrate +
                ", size=" + size +
                ", coords='" + coords + '\'' +
                ", snapshotaddr='" + snapshotaddr + '\'' +
                ", sha1='" + sha1 + '\'' +
                ", imageSha1='" + imageSha1 + '\'' +
                ", finalsign='" + finalsign + '\'' +
                ", orisign='" + orisign + '\'' +
                ", topicName='" + topicName + '\'' +
                ", shouldDelete=" + shouldDelete +
                ", screenShot='" + screenShot + '\'' +
                ", yyVersion='" + yyVersion + '\'' +
                ", answer='" + answer + '\'' +
                ", recordSnapshotDir='" + recordSnapshotDir + '\'' +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", snapshots=" + snapshots +
                ", mSnapshotTimes=" + mSnapshotTimes +
                ", mSnapshotDir='" + mSnapshotDir + '\'' +
                ", hasAllSnapshot=" + hasAllSnapshot +
                ", uploadInfo=" + uploadInfo +
                ", pkVideoId=" + pkVideoId +
                ", basketballGameCombo=" + basketballGameCombo +
                ", basketballGameScore=" + basketballGameScore +
                ", isGamePkVideoMaterials=" + isGamePkVideoMaterials +
                ", uploadExtendInfo=" + uploadExtendInfo +
                ", mVideoShareType=" + mVideoShareType +
                ", mVideoExportState=" + mVideoExportState +
                ", topicId=" + topicId +
                ", playFrom=" + playFrom +
                ", errorCode=" + errorCode +
                ", msg=" + msg +
                ", dialogType =" + dialogType +
                ", retryAble=" + retryAble +
                ", exportState=" + exportState +
                ", isTalkSongShootAgain=" + isTalkSongShootAgain +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads; booleans go as one byte, 1 or 0,
        // and the constructor turns any nonzero byte back into true.
        dest.writeLong(this.ownerId);
        dest.writeString(this.ownername);
        dest.writeInt(this.shareIndex);
        dest.writeLong(this.resId);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.describe);
        dest.writeString(this.axis);
        dest.writeString(this.dpi);
        dest.writeString(this.videoType);
        dest.writeLong(this.durationMs);
        dest.writeInt(this.duration);
        dest.writeInt(this.bitrate);
        dest.writeLong(this.size);
        dest.writeString(this.coords);
        dest.writeString(this.snapshotaddr);
        dest.writeString(this.sha1);
        dest.writeString(this.imageSha1);
        dest.writeString(this.finalsign);
        dest.writeString(this.orisign);
        dest.writeString(this.topicName);
        dest.writeByte(this.shouldDelete ? (byte) 1 : (byte) 0);
        dest.writeString(this.screenShot);
        dest.writeString(this.yyVersion);
        dest.writeString(this.answer);
        dest.writeString(this.recordSnapshotDir);
        dest.writeInt(this.videoWidth);
        dest.writeInt(this.videoHeight);
        dest.writeStringList(this.snapshots);
        dest.writeString(this.mSnapshotDir);
        dest.writeByte(this.hasAllSnapshot ? (byte) 1 : (byte) 0);
        dest.writeInt(this.basketballGameCombo);
        dest.writeInt(this.basketballGameScore);
        dest.writeString(this.pkVideoId);
        dest.writeByte(this.isGamePkVideoMaterials ? (byte) 1 : (byte) 0);
        dest.writeByte(this.retryAble ? (byte) 1 : (byte) 0);
        dest.writeLong(this.topicId);
        dest.writeInt(this.playFrom);
        dest.writeInt(this.errorCode);
        dest.writeString(this.msg);
        dest.writeString(this.resourceType);
        dest.writeString(this.mExportUrl);
        dest.writeString(this.mJoinResId);
        dest.writeLong(this.scriptId);
        dest.writeLong(this.sceneId);
        dest.writeString(this.scriptTimestamp);
        dest.writeByte(this.mIsScriptMaterials ? (byte) 1 : (byte) 0);
        dest.writeInt(this.dialogType);
        dest.writeInt(this.exportState);
        dest.writeByte(this.isTalkSongShootAgain ? (byte) 1 : (byte) 0);
        // These three are the last fields in the stream, so the Parcel constructor must read them
        // last and in this order.
        dest.writeString(this.mClipVideoUrl);
        dest.writeString(this.videoId);
        dest.writeString(this.url);
    }

    /**
     * Compares the argument to this, so a sort is descending by videoId. A null argument counts as
     * equal. Items with a null videoId sort after the rest and are equal to each other.
     */
    @Override
    public int compareTo(VideoInfo o) {
        if (o == null || (o.videoId == null && this.videoId == null)) {
            return 0;
        }
        if (this.videoId == null) {
            return 1;
        }
        if (o.videoId == null) {
            return -1;
        }
        // Strings compare character by character rather than by numeric value: "9" is greater than
        // "10", so in a descending sort "9" comes before "10".
        return o.videoId.compareTo(this.videoId);
    }

    /**
     * Returns true for 0, 2 to 12, 14, 15 and 100 to 105, and false for everything else, including
     * 1, 13, 16, 17 and 99. Because the codes overlap, 2 and 3 also match STATE_EXPORT_SUCCESS and
     * STATE_EXPORT_ERROR, and 1 (STATE_DELETED or STATE_EXPORTING) is false. Each call writes an
     * info log line.
     */
    public static boolean shouldShowState(int state) {
        MLog.info("VideoInfo", "anon-videoinfo shouldShowState state=" + state);
        switch (state) {
            case STATE_PENDING:
            case STATE_REPORT_PENDING:
            case STATE_AUTO_PENDING:
            case STATE_AUTO_PENDING_NOPASS:
            case STATE_AUTO_PENDING_PASS:
            case STATE_REPORT_PENDING_PASS:
            case STATE_REPORT_PENDING_FAIL:
            case STATE_NOT_AUDITTING:
            case STATE_REJECTED:
            case STATE_NOT_AUDITTED:
            case STATE_STAND_BY:
            case STATE_WHILE_LIST_ACCEPTED:
            case STATE_NOT_TRANSCODING:
            case STATE_CTS_FAIL:
            case STATE_NOT_UPLOAD:
            case STATE_NOT_UPLOADING:
            case STATE_UPLOADED:
            case STATE_UPLOAD_ERROR:
            case STATE_POST_WEB_ERROR:
            case STATE_POST_WEB_SUCCESS:
                return true;
            default:
                return false;
        }
    }

    /**
     * Starts from the under-review label and overwrites it only for the listed cases, so 0, 2, 3,
     * 4 and any unknown value keep it. 12 and 17 share the upload-failed label with 14, 10 and 11
     * share the uploading label, and 16 gets the compositing label.
     */
    public static String mapStateString(int state) {
        MLog.info("VideoInfo", "anon-videoinfo mapStateString state=" + state);
        String text = "审核中";
        switch (state) {
            case STATE_POST_WEB_ERROR:
                text = "上传失败";
                break;
            case STATE_POST_WEB_SUCCESS:
                text = "上传完成";
                break;
            case STATE_EXPORT_ERROR:
                break;
            case STATE_CTS_FAIL:
                text = "转码失败";
                break;
            case STATE_NOT_TRANSCODING:
                text = "转码中";
                break;
            case STATE_UPLOAD_ERROR:
            case STATE_EXPORT_FILTER_VIDEO_FAIL:
                text = "上传失败";
                break;
            case STATE_NOT_UPLOAD:
                text = "未上传";
                break;
            case STATE_NOT_UPLOADING:
                text = "上传中";
                break;
            case STATE_UPLOADED:
                text = "上传中";
                break;
            case STATE_EXPORT_FILTER_VIDEO:
                text = "合成中";
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * Sets the non-null defaults that copy and the Parcel constructor rely on for the fields they
     * leave unset: empty strings, empty lists and JSONObjects, shareIndex -1, axis "0.5,0.5",
     * videoType "1" and retryAble true.
     */
    public VideoInfo() {
        id = 0;
        ownername = "";
        shareIndex = -1;
        axis = "0.5,0.5";
        videoType = "1";
        shouldDelete = false;
        yyVersion = "";
        answer = "";
        recordSnapshotDir = "";
        snapshots = new ArrayList<>();
        mSnapshotTimes = new ArrayList<>();
        hasAllSnapshot = false;
        isGamePkVideoMaterials = false;
        uploadInfo = new JSONObject();
        uploadExtendInfo = new JSONObject();
        mVideoShareType = VideoShareInfo.video;
        mVideoExportState = VideoExportState.normal;
        retryAble = true;
        playFrom = 0;
        msg = "";
        resourceType = "0";
        mExportUrl = "";
        mJoinResId = "";
        mIsScriptMaterials = false;
        dialogType = 0;
        // STATE_PENDING is 0, so this matches the field's initializer.
        exportState = STATE_PENDING;
        mClipVideoUrl = "";
    }
}

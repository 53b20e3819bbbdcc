/*
 * Holds the playback data of one video and exposes it through getters for subclasses. Subclasses
 * own mBaseVideoData and fill it either from a server detail record through changeToShortData or
 * from a VideoBaseInfo through setLocalVideoUrl. They may also hook requestData through
 * handleExtraData. A resource id of 0 marks a video as local, which steers isLocalVideo and
 * getLocalVideoState. The like count shown is the server count plus clicks added locally since the
 * last server refresh.
 */
package com.bi.minivideo.data.core;

import android.os.Bundle;

import com.bi.baseapi.shenqu.ShenquDetailMarshall;
import com.bi.utils.FileStorageUtils;
import com.yy.mobile.util.log.MLog;

import java.io.Serializable;

public abstract class VideoController {
    public static final String TAG = "VideoController";

    /***
     *   基础视频信息
     * */
    protected BaseVideoData mBaseVideoData;

    /***
     *   点赞信息
     * */
    protected long mLikeCount;
    /**
     * Clicks added locally through addLikeClickCount; changeToShortData resets this to 0 while
     * loading the server count into mLikeCount.
     */
    protected long mClickCount;

    /**
     * A negative argument lowers the total.
     */
    public void addLikeClickCount(int likeClickCount) {
        this.mClickCount += likeClickCount;
    }

    public long getLikeCountNum() {
        // Example: a server count "120" parsed into mLikeCount plus three calls of
        // addLikeClickCount(1) gives 123; the next changeToShortData drops back to the new server
        // count plus 0.
        return mLikeCount + mClickCount;
    }

    /***
     *      视频来源：本地还是服务器
     * */
    public boolean isLocalVideo() {
        // Dereferences mBaseVideoData without a null check, as most getters below do; it is never
        // assigned in this class, so a subclass must set it first. A resId of 0 means no server
        // resource yet.
        return mBaseVideoData.mResId == 0;
    }
    /***
     *      原始视频信息
     * */
    public String getVideoPlayUrl() {
        return mBaseVideoData.mUrl;
    }

    public String getVideoAppid() {
        return "";
    }

    public long getVideoResId(){
        // Unlike most getters, this one tolerates missing data and reports 0, the same value that
        // marks a local video.
        if (mBaseVideoData == null) {
            return 0;
        }

        return mBaseVideoData.mResId;
    }

    /***
     *      本地视频Id
     * */
    public String getLocalVideoId() {
        return mBaseVideoData.mLocalVideoId;
    }
    /***
     *      本地视频状态
     * */
    public int getLocalVideoState() {
        // A video with a server id reports state 0 whatever mLocalVideoState holds, so the local
        // state only matters while the video is local.
        if (mBaseVideoData.mResId != 0) {
            return 0;
        }
        return mBaseVideoData.mLocalVideoState;
    }
    /***
     *      视频播放高低比例
     * */
    public float getVideoInfoDpi() {
        return mBaseVideoData.dpi;
    }
    /***
     *      视频封皮
     * */
    public String getVideoSnapshotUrl() {
        return mBaseVideoData.snapshotUrl;
    }
    /***
     *      视频标签Name
     * */
    public String getVideoLableName() {
        return mBaseVideoData.videoLabelName;
    }
    /***
     *      视频标签Type
     * */
    public long getVideoLableType() {
        return mBaseVideoData.videoLabelType;
    }

    /***
     *      视频算法类型
     * */
    public String getVideoAlgorithmtype() {
        return mBaseVideoData.algorithmtype;
    }

    protected int getVideoType() {
        // Without data the type defaults to 1; otherwise FileStorageUtils derives it from the
        // resource id.
        if(mBaseVideoData != null){
            return FileStorageUtils.getVideoTypeByResId(mBaseVideoData.mResId);
        }
        return 1;
    }

    public int getVideoPlay_From() {
        if (mBaseVideoData == null) {
            return 0;
        }
        return mBaseVideoData.playFrom;
    }

    public long getVideoOwnerId(){
        // Returns 0 when either the data or its detail record is missing.
        if(mBaseVideoData != null && mBaseVideoData.mDetailMarshall != null){
            return mBaseVideoData.mDetailMarshall.ownerId.longValue();
        }
        return 0;
    }

    /***
     *      获取短视频实体数据
     * */
    public ShenquDetailMarshall getShenquDetailMarshall() {
        return mBaseVideoData.mDetailMarshall;
    }
    /***
     *   请求视频数据
     * */
    public void requestData(Bundle extras) {
        // The default handleExtraData does nothing, so requestData has no effect unless a subclass
        // overrides the hook.
        handleExtraData(extras);
    }

    protected void handleExtraData(Bundle bundle) {

    }

    protected void changeToShortData(ShenquDetailMarshall marshall) {
        // Copies the server record over the current fields and restarts the local click tally;
        // mLocalVideoId, mLocalVideoState, algorithmtype and playFrom keep their values.
        if (marshall != null) {
            mBaseVideoData.mDetailMarshall = marshall;
            mBaseVideoData.mResId = marshall.resId.longValue();
            mBaseVideoData.mUrl = marshall.videoUrl;
            mBaseVideoData.dpi = marshall.getHeightRatio();
            mBaseVideoData.snapshotUrl = marshall.getOriginalSnapshotUrl();
            mBaseVideoData.videoLabelType = marshall.getVideoLabelType();
            mBaseVideoData.videoLabelName = marshall.getVideoLabelName();
            // Long.parseLong throws NumberFormatException if the like count is null or not a plain
            // integer, and that happens after the fields above are already overwritten.
            mLikeCount = Long.parseLong(marshall.getLikeCount());
            mClickCount = 0;
        } else {
            MLog.info(TAG, "changeToShortData marshall is null");
        }
    }

    /**
     * Set by subclasses through setRequestDataTime and stored as given; this class does not
     * interpret its unit.
     */
    private long mLoadDateTime;

    protected void setRequestDataTime(long time) {
        this.mLoadDateTime = time;
    }

    public long getRequestDataTime(){
        return mLoadDateTime;
    }

    protected void resetBaseVideoData() {
        // Clears only the source and algorithm fields; id, url, labels and snapshot stay.
        this.mBaseVideoData.playFrom = 0;
        this.mBaseVideoData.algorithmtype = null;
    }

    protected void setLocalVideoUrl(VideoBaseInfo videoBaseInfo) {
        // Copies every display field except topicId and highUrl. It leaves mDetailMarshall,
        // mLocalVideoId and the like counts untouched, so a marshall from an earlier
        // changeToShortData may remain.
        mBaseVideoData.mResId = videoBaseInfo.resId;
        mBaseVideoData.mUrl = videoBaseInfo.resUrl;
        mBaseVideoData.dpi = videoBaseInfo.dpi;
        mBaseVideoData.snapshotUrl = videoBaseInfo.snapshotUrl;
        mBaseVideoData.videoLabelName = videoBaseInfo.videoLabelName;
        mBaseVideoData.videoLabelType = videoBaseInfo.videoLabelType;
        mBaseVideoData.algorithmtype = videoBaseInfo.algorithmtype;
        mBaseVideoData.playFrom = videoBaseInfo.playFrom;
        this.isLocalVideo();
    }

    public BaseVideoData getVideoBaseVideoDatae(){
        return mBaseVideoData;
    }

    /**
     * Inner (non-static) class, so each instance needs an enclosing VideoController.
     */
    public class BaseVideoData {
        /**
         * 视频实体
         */
        public ShenquDetailMarshall mDetailMarshall;
        /**
         * 原始视频在服务器上资源Id
         */
        public long mResId;
        /**
         * 原始视频在服务器上URL
         */
        public String mUrl;
        /**
         * 原始视频本地标示
         */
        public String mLocalVideoId;
        /**
         * 原始视频本地状态标示
         */
        public int mLocalVideoState;

        public float dpi;
        public String snapshotUrl;

        /***
         *   视频标签
         */
        public String videoLabelName;
        /**
         * -1 is the default when no label type has been set; VideoBaseInfo uses the same default.
         */
        public long videoLabelType = -1;
        /***
         *   视频算法类型
         */
        public String algorithmtype;
        public int playFrom;

        @Override
        public String toString() {
            return "BaseVideoData{" +
                    "mDetailMarshall=" + mDetailMarshall +
                    ", mResId=" + mResId +
                    ", mUrl='" + mUrl + '\'' +
                    ", mLocalVideoId='" + mLocalVideoId + '\'' +
                    ", mLocalVideoState=" + mLocalVideoState +
                    ", dpi=" + dpi +
                    ", snapshotUrl='" + snapshotUrl + '\'' +
                    ", videoLabelName='" + videoLabelName + '\'' +
                    ", videoLabelType=" + videoLabelType +
                    "', algorithmtype='" + algorithmtype + '\'' +
                    ", playFrom='" + playFrom +
                    '}';
        }
    }


    /**
     * Serializable so it can travel as a serializable extra, for example in a Bundle, before
     * setLocalVideoUrl copies it into BaseVideoData.
     */
    public static class VideoBaseInfo implements Serializable {
        public String resUrl;
        public long resId;
        public long topicId;
        public String highUrl;
        public float dpi;
        public String snapshotUrl;
        /***
         *   视频标签
         */
        public String videoLabelName;
        public long videoLabelType = -1;
        public int playFrom;

        /***
         *   视频算法类型
         */
        public String algorithmtype;

        @Override
        public String toString() {
            return "VideoBaseInfo{" +
                    "resUrl='" + resUrl + '\'' +
                    ", resId=" + resId +
                    ", dpi=" + dpi +
                    ", snapshotUrl='" + snapshotUrl + '\'' +
                    ", videoLabelName='" + videoLabelName + '\'' +
                    ", videoLabelType=" + videoLabelType +
                    "', algorithmtype='" + algorithmtype + '\'' +
                    ", playFrom='" + playFrom +
                    '}';
        }
    }
}

/*
 * Serializable, data-binding observable model of one video as returned by the server, with ids,
 * counts, several playback URLs and aspect-ratio strings. The aspect-ratio helpers resolve a float
 * from dpiFloat, then dpi, then dpiStr, and cache the parsed value in dpiFloat. The URL helpers
 * map a URL to a variant index and record the chosen variant in videoType. updateVideoInfo merges
 * a fresher copy into an existing instance. The nested classes carry tag, music and certification
 * data and list results.
 */
package com.video.yplayer.data.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.bi.baseapi.shenqu.AspectRatioParser;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 视频信息返回
 */
@DontProguardClass
public class VideoInfoResp extends BaseObservable implements Serializable {

    /**
     * Prefers dpi over dpiStr; when dpi is empty the result is dpiStr as it stands, which may
     * itself be empty or null.
     */
    public String getDpiStr() {
        if (!TextUtils.isEmpty(dpi)) {
            return dpi;
        } else if (!TextUtils.isEmpty(dpiStr)) {
            return dpiStr;
        }
        return dpiStr;
    }

    /**
     * Maps a URL to the index of the field it equals: 0 for resUrl, 1 for resUrlH265, 2 for
     * resUrlLowBitrate, and 0 when nothing matches. resUrl is tested first, so a URL that is both
     * resUrl and resUrlH265 yields 0. url must not be null, because equals is called on it.
     */
    public int getViewType(String url)
    {
         if(url.equals(resUrl))
         {
             return 0;
         }
        else if(url.equals(resUrlH265))
         {
             return 1;
         }
        else if(url.equals(resUrlLowBitrate))
         {
             return 2;
         }
         return 0;
    }

    /**
     * Besides returning resUrl, marks the standard variant as chosen by setting videoType to 0,
     * the same index getViewType gives resUrl.
     */
    public String getCurUrl()
    {
        videoType = 0;
        return  resUrl;
    }

    /**
     * Sets videoType to 2, the index getViewType gives resUrlLowBitrate, then returns that URL,
     * which may be null.
     */
    public String getLowBitUrlAndUse()
    {
        videoType = 2;
        return  resUrlLowBitrate;
    }

    /**
     * Caps the ratio at 1.33333 from above: a parsed 1.78 becomes 1.33333, while 0.5625 passes
     * through unchanged.
     */
    public float getFeedsDpi() {
        float curDpi = getDpi();
        return curDpi > 1.33333f ? 1.33333f : curDpi;
    }

    /**
     * Parses lazily. A positive dpiFloat is returned as cached; otherwise dpi, or failing that
     * dpiStr, is parsed and stored in dpiFloat. With both strings empty dpiFloat comes back
     * unchanged, 0 by default. A non-positive parse result is not treated as cached, so it is
     * parsed again on the next call.
     */
    public float getDpi() {
        if (dpiFloat > 0f) {
            return dpiFloat;
        } else if (!TextUtils.isEmpty(dpi)) {
            dpiFloat = AspectRatioParser.parseAspectRatio(dpi);
        } else if (!TextUtils.isEmpty(dpiStr)) {
            dpiFloat = AspectRatioParser.parseAspectRatio(dpiStr);
        }
        return dpiFloat;
    }

    /**
     * Returns the stored field without the parsing done in getDpi, so it stays 0 until getDpi or a
     * direct assignment fills it.
     */
    @Bindable
    public float getDpiFloat() {
        return dpiFloat;
    }

    @Bindable
    public boolean isVideoDeleted() {
        return isVideoDeleted;
    }

    private static final String TAG = "VideoInfoResp";

    public static class TagInfo implements Serializable {
        public int id;
        public String name;
    }

    public static class MusicInfo implements Serializable {
        /**音乐id*/
        public int id;
        /**音乐播放链接*/
        public String playUrl;
        /**音乐名称*/
        public String songName;
        /**歌手名称*/
        public String singerName;
        /**logo 地址*/
        public String logoUrl;
    }

    public boolean isLiked;
    public int playFrom;


    public boolean isVideoDeleted;
    public int isRealData = 1;
    public boolean online;
    public boolean existCreateScript;
    // 点赞数量
    public int likeCount;
    public int pendingStatus;
    public int materialId;
    public int commentCount;
    public int watchCount;
    public int shareCount;
    public int resourceType;
    public int duration;
    public int videoType;

    public long resid;
    public long addTime;
    public long uid;
    public long recommendDeliverSrc;
    public String snapshotUrl;
    public String dpi;
    public float dpiFloat;
    public String dpiStr;
    public String dynamicSnapshotUrl;
    public String clientExtend;
    public String resUrlH265;
    public long intoTime;  // 访问视频的时间戳
    /**
     * 视频低码率url
     */
    public String resUrlLowBitrate;
    /**
     * 多码率视频
     */
    public Map<String, String> multiBitrates;
    /**
     * 多码率h265视频
     */
    public Map<String, String> multiBitratesH265;
    public String resUrl;
    public String redirectUrl;
    public String resDesc;
    public String materialType;
    // 封面是否已下载
    public boolean hasDownloadedCover;
    public String flShotCmd;
    public String flShotIconUrl;

    /**
     * Reuses the resource type from VideoBasicInfoDto, which holds per-bitrate paths with their
     * host domains.
     */
    public VideoBasicInfoDto.MultiBitrateResource multiBitrateResources;

    public long serverTime;
    public String dispatchId;
    public String searchKey;
    public String strategy;
    public String token;
    public String score;
    public long seqid;

    public int position;

    public static final class CertInfo implements Serializable {
        public String iconUrl;
        public String description;
    }

    @Keep
    public static class LikeVideosResult implements Serializable {
        public final List<VideoInfoResp> list;
        public final boolean isEnd;

        public LikeVideosResult(List<VideoInfoResp> list, boolean isEnd) {
            this.list = list;
            this.isEnd = isEnd;
        }

        @Override
        public String toString() {
            return "LikeVideosResult{" +
                    "list=" + list +
                    ", isEnd=" + isEnd +
                    '}';
        }
    }

    /**
     * Buckets engagement into levels 5 down to 0, checking likeCount first and then commentCount,
     * with strict thresholds. For example, 1500 likes with 50 comments gives 4, 150 likes with 20
     * comments gives 3, 3 likes with 1 comment gives 1, and 50 likes with 5 comments falls through
     * to 0. The annotation names both counts, so data binding re-reads this value when either is
     * notified.
     */
    @Bindable({"likeCount", "commentCount"})
    public int getLabelLevel() {
        if (likeCount > 1000 && commentCount > 100) {
            return 5;
        } else if (likeCount > 1000) {
            return 4;
        } else if (likeCount > 100 && commentCount > 10) {
            return 3;
        } else if (likeCount > 100) {
            return 2;
        } else if (likeCount < 5 && commentCount < 2) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * A zero resid marks a video that carries no server id.
     */
    public boolean isLocalVideo() {
        return resid == 0;
    }

    /**
     * Overwrites this instance with a subset of the other's fields and ignores a null argument.
     * resid, isLiked, watchCount, playFrom, videoType, dpiFloat and the bitrate maps are not
     * copied. A cached dpiFloat is therefore kept even when dpi changes.
     */
    public void updateVideoInfo(VideoInfoResp info) {
        if (info == null) {
            return;
        }
        dpiStr = info.dpiStr;
        dpi = info.dpi;
        resDesc = info.resDesc;
        online = info.online;
        likeCount = info.likeCount;
        commentCount = info.commentCount;
        shareCount = info.shareCount;
        pendingStatus = info.pendingStatus;
        materialId = info.materialId;
        resourceType = info.resourceType;
        duration = info.duration;
        snapshotUrl = info.snapshotUrl;
        dynamicSnapshotUrl = info.dynamicSnapshotUrl;
        resUrlH265 = info.resUrlH265;
        resUrlLowBitrate = info.resUrlLowBitrate;
        resUrl = info.resUrl;
        materialType = info.materialType;
        redirectUrl = info.redirectUrl;
        uid = info.uid;
        searchKey= info.searchKey;
    }

    @Override
    public String toString() {
        return "VideoInfoResp{" +
                "dpiFloat=" + dpiFloat +
                ", dpiStr='" + dpiStr + '\'' +
                ", isLiked=" + isLiked +
                ", playFrom=" + playFrom +
                ", isVideoDeleted=" + isVideoDeleted +
                ", online=" + online +
                ", existCreateScript=" + existCreateScript +
                ", likeCount=" + likeCount +
                ", pendingStatus=" + pendingStatus +
                ", materialId=" + materialId +
                ", commentCount=" + commentCount +
                ", watchCount=" + watchCount +
                ", shareCount=" + shareCount +
                ", resourceType=" + resourceType +
                ", duration=" + duration +
                ", videoType=" + videoType +
                ", resid=" + resid +
                ", addTime=" + addTime +
                ", uid=" + uid +
                ", recommendDeliverSrc=" + recommendDeliverSrc +
                ", snapshotUrl='" + snapshotUrl + '\'' +
                ", dpi='" + dpi + '\'' +
                ", dynamicSnapshotUrl='" + dynamicSnapshotUrl + '\'' +
                ", clientExtend='" + clientExtend + '\'' +
                ", resUrlH265='" + resUrlH265 + '\'' +
                ", resUrlLowBitrate='" + resUrlLowBitrate + '\'' +
                ", resUrl='" + resUrl + '\'' +
                ", redirectUrl='" + redirectUrl + '\'' +
                ", resDesc='" + resDesc + '\'' +
                ", materialType='" + materialType + '\'' +
                ", flShotCmd='" + flShotCmd + '\'' +
                ", flShotIconUrl='" + flShotIconUrl + '\'' +
                ", serverTime=" + serverTime +
                ", dispatchId=" + dispatchId +
                ", searchKey=" + searchKey +
                '}';
    }

    /**
     * Wraps a list of videos together with a status code and message.
     */
    public static class VideoInfoRespResult implements Serializable {
        public List<VideoInfoResp> videoInfos;
        public int code;
        public String message;

        @Override
        public String toString() {
            return "VideoInfoRespResult{" +
                    "videoInfos=" + videoInfos +
                    ", code=" + code +
                    ", message='" + message + '\'' +
                    '}';
        }
    }
}

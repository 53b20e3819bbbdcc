/*
 * Serializable description of one video: ids, timing, counts, playback URLs for standard, H265,
 * low-bitrate and multi-bitrate variants, and cover image sources. The nested classes nest each
 * bitrate's path under a list of domains, and each domain has a host, a type and its protocols.
 * Identity for equals and hashCode rests on four fields, not on the whole content.
 */
package com.video.yplayer.data.bean;

import com.bi.baseapi.image.ImageResource;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class VideoBasicInfoDto implements Serializable {
    /**
     * Groups per-bitrate resources into a standard list and an H265 list.
     */
    @DontProguardClass
    public static class MultiBitrateResource implements Serializable {
        public List<ResourceDomainInfo> multiBitrates;
        public List<ResourceDomainInfo> multiBitratesH265;
    }

    @DontProguardClass
    public static class ResourceDomainInfo implements Serializable {
        public String path;
        public int bitrate;
        public List<DomainInfo> domains;
    }

    @DontProguardClass
    public static class DomainInfo implements Serializable {
        public int type;
        public String host;
        public List<String> protocols;
    }
    /**视频ID*/
    public long resid;
    /**用户ID*/
    public long uid;
    /**用户的公开状态*/
    public int publicStatus = 1;
    /**视频发表时间*/
    public long addtime;
    /**视频状态*/
    public int status;
    /**视频时长*/
    public int duration;
    /**视频地址*/
    public String resUrl;
    /**原始视频封面图*/
    public String snapshotUrl;
    public ImageResource snapshotUrlImageResource;
    /**视频宽高比, DPI(宽度,高度)*/
    public String dpi;
    /** 扩展信息 */
    public String extendInfo;

    /**
     * Returns the ImageResource when it is set and reports itself valid, otherwise the snapshotUrl
     * string, which is null while unset. Callers must therefore accept either type.
     */
    public Object getSnapshotResource() {
        return snapshotUrlImageResource != null && snapshotUrlImageResource.isValidResource() ?
                snapshotUrlImageResource : snapshotUrl;
    }

    public float dpiFloat;
    /**视频描述*/
    public String resDesc;
    /**点赞数*/
    public int likeCount;
    /**评论数*/
    public int commentCount;
    /**点击数*/
    public int watchCount;
    /**分享数*/
    public int shareCount;
    /**H265 视频地址*/
    public String resUrlH265;
    /**低码率视频地址*/
    public String resUrlLowBitrate;
    /**多码率视频地址*/
    public Map<String, String> multiBitrates;
    /**多码率视频地址*/
    public Map<String, String> multiBitratesH265;
    public String musicTagId;
    public long hashTag = 0;
    public String templateId;
    /**素材*/
    public List<MaterialInfo> materialInfos;
    public int playFrom;

    /**多码率资源信息 */
    public MultiBitrateResource multiBitrateResource;
    /** 视频类型 **/
    public int videoType;

    @Override
    public String toString() {
        return "VideoBasicInfoDto{" +
                "resid=" + resid +
                ", uid=" + uid +
                ", duration=" + duration +
                ", resUrl=" + resUrl +
                ", templateId=" + templateId +
                '}';
    }

    /**
     * Two instances are equal when resid, uid, resDesc and dpi match, whatever their counts or
     * URLs differ in. The exact-class check means an instance of a subclass never equals one of
     * this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || VideoBasicInfoDto.class != o.getClass()) return false;
        VideoBasicInfoDto that = (VideoBasicInfoDto) o;
        return resid == that.resid &&
                uid == that.uid &&
                Objects.equals(resDesc, that.resDesc) &&
                Objects.equals(dpi, that.dpi);
    }

    /**
     * Hashes the same four fields equals compares, so equal objects always hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(resid, uid, resDesc, dpi);
    }

}

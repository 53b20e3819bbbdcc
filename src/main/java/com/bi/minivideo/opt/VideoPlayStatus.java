/*
 * Keeps play statistics for one resource, identified by resid, as an ObjectBox entity. A date
 * string records when the record was last updated, and the class is also Serializable.
 */
package com.bi.minivideo.opt;

import com.yy.mobile.util.TimeUtils;

import io.objectbox.annotation.Entity;

import java.io.Serializable;

@Entity
public class VideoPlayStatus extends EntityBase implements Serializable {

    public long resid;//资源id
    public String modifyTime;//最新记录时间
    public long oncePlayTime;//单次播放时长
    public long totalPlayTime;//(总)累计播放时长
    public long recommendPlayTime;//(总)累计FYP播放时长
    public long totalPlayCount; //(总)累计播放次数
    public long recommendPlayCount; //(总)累计FYP播放次数

    /**
     * Starts the record again for today's date in Beijing time, formatted yyyy-MM-dd. Both time
     * totals go to 0, but both counts go to 1 rather than 0, and oncePlayTime keeps its value.
     */
    public void resetData() {
        modifyTime = TimeUtils.getFormatTimeString(TimeUtils.getBeijingTime(), "yyyy-MM-dd");
        this.totalPlayTime = 0;
        this.recommendPlayTime = 0;
        this.totalPlayCount = 1;
        this.recommendPlayCount = 1;
    }

    @Override
    public String toString() {
        return "VideoPlayStatus{" +
                "resid=" + resid +
                ", modifyTime='" + modifyTime + '\'' +
                ", totalPlayTime=" + totalPlayTime +
                ", recommendPlayTime=" + recommendPlayTime +
                ", totalPlayCount=" + totalPlayCount +
                ", recommendPlayCount=" + recommendPlayCount +
                '}';
    }
}

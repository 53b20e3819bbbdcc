/*
 * Reports how long a video was played through the zbui servant's reportVideoPlayTime call. The
 * public fields hold the video id, duration, play time and getTime. prepare packs them with a user
 * id into a VideoPlayTimeReq sent as tReq, and decode ignores the reply body.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.VideoPlayTimeReq;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class VideoPlayTimeTask extends WupRequest<Integer> {
    public int duration = 0;
    public int getTime = 0;
    public int playTime = 0;
    public long videoId = 0;

    public VideoPlayTimeTask(long videoId, int duration, int playTime, int getTime) {
        this.videoId = videoId;
        this.duration = duration;
        this.playTime = playTime;
        this.getTime = getTime;
    }

    @Override
    public void prepare(WupRequestInfo wupRequestInfo) {
        wupRequestInfo.servantName = "zbui";
        wupRequestInfo.funcName = "reportVideoPlayTime";
        VideoPlayTimeReq videoPlayTimeReq = new VideoPlayTimeReq();
        videoPlayTimeReq.tId = CommonUtils.buildUserId(false);
        videoPlayTimeReq.lId = this.videoId;
        videoPlayTimeReq.iDuration = this.duration;
        videoPlayTimeReq.iGetTime = this.getTime;
        videoPlayTimeReq.iPlayTime = this.playTime;
        wupRequestInfo.addParam("tReq", videoPlayTimeReq);
    }

    @Override
    protected Integer decode(DataFrom dataFrom, int code, UniPacket uniPacket) {
        // Success yields 1; a missing packet or a code of -1 or below yields null.
        return (uniPacket == null || code <= -1) ? null : Integer.valueOf(1);
    }

    public static void execute(VideoPlayTimeTask task) {
        // Wraps the task with Wup.newTask and runs it under CachePolicy.ONLY_NET, passing null as
        // the second argument.
        Wup.newTask(VideoPlayTimeTask.class, task).execute(CachePolicy.ONLY_NET, null);
    }
}

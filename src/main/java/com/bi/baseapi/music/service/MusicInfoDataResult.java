/*
 * HttpResult whose data holds a single track view. toString appends that payload, and
 * String.valueOf prints "null" when it is absent.
 */
package com.bi.baseapi.music.service;

import androidx.annotation.Keep;

/**
 * 类 名: MusicInfoDataResult
 * 功 能: 单个musicInfo
 */
@Keep
public class MusicInfoDataResult extends HttpResult<MusicInfoDataResult.SingleMusicView> {


    @Keep
    public class SingleMusicView {
        public MusicListData.MusicInfoView musicInfoView;
    }

    @Override
    public String toString() {
        return super.toString() + " \n data = " + String.valueOf(data);
    }

}

/*
 * Response wrapper whose inherited data is a list of MusicInfo, and toString appends that list for
 * logging.
 */
package com.bi.minivideo.main.camera.record.game.http;

import com.bi.baseapi.music.service.MusicInfo;
import com.bi.basesdk.http.HttpResult;

import java.util.List;

public class MusicDataResult extends HttpResult<List<MusicInfo>> {
    @Override
    public String toString() {
        return super.toString() +" \n data = " + data;
    }
}

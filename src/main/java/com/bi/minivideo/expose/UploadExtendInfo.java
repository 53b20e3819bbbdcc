/*
 * Holds upload metadata (playId, makeAction, ossReqId, and a custom snapshot time and frame index)
 * and turns it into a JSON string through GsonUtil.
 */
package com.bi.minivideo.expose;

import androidx.annotation.Keep;

import com.bi.utils.GsonUtil;

@Keep
public class UploadExtendInfo {

    final String playId;
    final String makeAction;
    public String ossReqId;
    long customSnapshotTimeStamp;
    int customSnapshoturlFrameIndex;

    public UploadExtendInfo(String playId, String makeAction) {
        this.playId = playId;
        this.makeAction = makeAction;
    }

    public String toJson() {
        return GsonUtil.toJson(this);
    }
}

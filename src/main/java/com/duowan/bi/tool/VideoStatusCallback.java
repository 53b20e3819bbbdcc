package com.duowan.bi.tool;

import com.duowan.bi.entity.WeiXinSwitchVideo;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.WeiXinSwitchVideoRequest;

/**
 * Copies the server's switch status into the activity's shareFlag. The activity must be assigned
 * before a result arrives.
 */
class VideoStatusCallback implements ResultCallback {
    MaterialEditVideoResultActivity activity;

    @Override
    public void onResult(NetResult netResult) {
        WeiXinSwitchVideo data = netResult.getData(WeiXinSwitchVideoRequest.class);
        // shareFlag is left unchanged on a non-positive code or missing data.
        if (netResult.code > 0 && data != null) {
            activity.shareFlag = data.status;
        }
    }
}

/*
 * Copies the switch status from a WeiXinSwitchVideoRequest result onto the fragment's
 * weiXinSwitchStatus.
 */
package com.duowan.bi.me;

import com.duowan.bi.entity.WeiXinSwitchVideo;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.WeiXinSwitchVideoRequest;

/**
 * 将微信视频开关状态写回页面
 */
class WeiXinSwitchCallback implements ResultCallback {
    LocalEditedVideoBrowseFragment fragment;

    @Override
    public void onResult(NetResult res) {
        WeiXinSwitchVideo data = res.getData(WeiXinSwitchVideoRequest.class);
        // The status changes only on a positive code with parsed data; otherwise the previous
        // value stays.
        if(res.code>0 && data!=null) {
            fragment.weiXinSwitchStatus = data.status;
        }
    }
}

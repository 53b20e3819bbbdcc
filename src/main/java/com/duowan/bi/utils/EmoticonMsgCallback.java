/*
 * Handles the emoticon message status reply by passing an empty MsgCounts to the loader as source
 * 1. That call only lowers the loader's pending count and never changes its stored counts.
 */
package com.duowan.bi.utils;

import com.duowan.bi.entity.GetEmoticonMsgStatusRsp;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.EmoticonMsgStatusRequest;

class EmoticonMsgCallback implements  ResultCallback {
    @Override
    public void onResult(NetResult netResult) {
        GetEmoticonMsgStatusRsp rsp = netResult.getData(EmoticonMsgStatusRequest.class);
        if (netResult.code < 0 || rsp == null) {
            loader.dispatchCounts(new MsgCounts(), 1);
        } else {
            MsgCounts counts = new MsgCounts();
            loader.dispatchCounts(counts, 1);
        }
    }

    /**
     * Must be set before onResult runs, since it is dereferenced there without a check.
     */
    MsgCountLoader loader;

}

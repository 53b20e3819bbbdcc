package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/*
 * Stand-in for the WeChat open SDK (package com.tencent.mm.sdk), which can't be had here. It
 * carries the members the app calls; nothing is sent to WeChat.
 */
public class SendAuth {

    /** The type of a login (auth) request and its answer. */
    public static final int TYPE = 1;

    /** Asks WeChat for a one-time login code; scope names the rights, state comes back unchanged. */
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    /** WeChat's answer: the one-time code (on errCode ERR_OK) and the request's state. */
    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}

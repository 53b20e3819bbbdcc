package com.tencent.mm.sdk.modelbase;

/*
 * Stand-in for the WeChat open SDK (package com.tencent.mm.sdk), which can't be had here. It
 * carries the members the app calls; nothing is sent to WeChat.
 */
public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}

package com.tencent.mm.sdk.modelmsg;

/*
 * Stand-in for the WeChat open SDK (package com.tencent.mm.sdk), which can't be had here. It
 * carries the members the app calls; nothing is sent to WeChat.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}

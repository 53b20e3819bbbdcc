/*
 * Holds one notification's fields as a serializable object; type is meant to match the MSG_
 * constants and skiptype the SKIP_ constants.
 */
package com.bi.basesdk.schemelaunch;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class NotifyInfo implements Serializable {
    public static final int MSG_LIVE = 0;//'直播通知',
    public static final int MSG_OFFICIAL = 1;
    public static final int MSG_GREET_GROUP = 2;
    public static final int MSG_STRANGER = 3;
    public static final int MSG_GREET = 4;

    public static final String INTENT_MSG = "info";

    /**
     * A fixed serialVersionUID keeps serialized objects readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -4841596281548157467L;

    public int count = 0;
    /**
     * The -1 defaults match none of the MSG_ or SKIP_ constants, so an unfilled object differs
     * from every defined kind.
     */
    public int type = -1;
    public int skiptype = -1;   // 跳转类型  0跳转频道, 1跳转web
    public String starttime;        // 通知时间
    public String pushTitle;        // 通知标題
    public String pushtext;        // 通知内容
    public String largeThumbUrl;    // 图片地址
    public long pushId;
    public String skiplink;         // 跳转地址
    public String photourl;         // 图标地址
    public String imtype;
    public long anchorid;
    public String anchornick;
    public String action;
    public boolean pushFromThird;   // 是否来自厂商推送

    public boolean isCombine;

    public long topchid;
    public long subchid;
    public int foregroundNotifyCtrl;
    public int layout;
    public static final int SKIP_CHANNEL = 0; // 跳到频道
    public static final int SKIP_WEB = 1; // 跳到web

    @Override
    public String toString() {
        // Leaves out count, starttime, the anchor and channel ids, foregroundNotifyCtrl, layout
        // and isCombine.
        return "[ type = " + type + ", skiptype = " + skiptype + ", pushtext = " + pushtext + ", pushTitle = " + pushTitle + ", imtype=" + imtype + ", skiplink = " + skiplink + ", action = " + action + ", largeThumbUrl = " + largeThumbUrl + ", pushId = " + pushId + ", photourl = " + photourl + " pushFromThird = " + pushFromThird + "]";
    }
}

/*
 * Maker of an emoticon: user id, nickname, icon and a message that the constructor leaves null;
 * EmoticonDetailBean.addMaker matches makers by uId.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class EmoticonMakerBean implements Serializable {
    public long uId;

    public String msg;

    public String sNickname;

    public String sIcon;

    public EmoticonMakerBean(long uId, String sNickname, String sIcon) {
        this.uId = uId;
        this.sNickname = sNickname;
        this.sIcon = sIcon;
    }
}

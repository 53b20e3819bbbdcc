/*
 * Represents one chat message: the sender id, avatar, content text, send time and message id,
 * mapped to JCE tags 0 through 4 in that order. readFrom and writeTo handle the tags in the same
 * ascending order. Strings are written only when they are not null, while numbers are always
 * written. There are no nested structs, so no template cache is needed, and ChatContentRsp uses
 * this type for the elements of its message list.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * lUid    发送人
 * sIcon   头像
 * sContent 消息内容
 * iTime   发送时间
 * lMsgId  消息ID
 */
public class ChatItem extends JceStruct implements Cloneable {

    public long lUid = 0L;
    public String sIcon = "";
    public String sContent = "";
    /**
     * The field is an int, so it holds at most 2147483647, and this class does not set its unit.
     */
    public int iTime = 0;
    public long lMsgId = 0L;

    public ChatItem() {
    }

    public ChatItem(long lUid, String sIcon, String sContent, int iTime, long lMsgId) {
        this.lUid = lUid;
        this.sIcon = sIcon;
        this.sContent = sContent;
        this.iTime = iTime;
        this.lMsgId = lMsgId;
    }

    public String className() {
        return "ZB.ChatItem";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ChatItem";
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ignored) {
        }
        return o;
    }


    public void display(StringBuilder sb, int l) {
        JceDisplayer _ds = new JceDisplayer(sb, l);
        _ds.display(this.lUid, "lUid");
        _ds.display(this.sIcon, "sIcon");
        _ds.display(this.sContent, "sContent");
        _ds.display(this.iTime, "iTime");
        _ds.display(this.lMsgId, "lMsgId");
    }


    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ChatItem.class != o.getClass()) {
            return false;
        }

        ChatItem other = (ChatItem) o;

        // Two items are equal only when all five fields match, so the same message id with
        // different content compares unequal.
        return JceUtil.equals(this.lUid, other.lUid) && JceUtil.equals(this.sIcon, other.sIcon)
                && JceUtil.equals(this.sContent, other.sContent) && JceUtil.equals(this.iTime, other.iTime)
                && JceUtil.equals(this.lMsgId, other.lMsgId);
    }


    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sIcon),
                JceUtil.hashCode(this.sContent), JceUtil.hashCode(this.iTime), JceUtil.hashCode(this.lMsgId)});
    }


    public void readFrom(JceInputStream _is) {
        // Each numeric read passes its current value as the fallback for an absent tag.
        this.lUid = _is.read(this.lUid, 0, false);
        this.sIcon = _is.readString(1, false);
        this.sContent = _is.readString(2, false);
        this.iTime = _is.read(this.iTime, 3, false);
        this.lMsgId = _is.read(this.lMsgId, 4, false);
    }


    public void writeTo(JceOutputStream _os) {
        _os.write(this.lUid, 0);
        // A null avatar or content is left out of the output rather than written as a value.
        if (this.sIcon != null) {
            _os.write(this.sIcon, 1);
        }
        if (this.sContent != null) {
            _os.write(this.sContent, 2);
        }
        _os.write(this.iTime, 3);
        _os.write(this.lMsgId, 4);
    }
}

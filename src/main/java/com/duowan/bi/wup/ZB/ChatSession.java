/*
 * Summarizes one conversation: a user id, a nickname, an avatar, a time, an unread count and the
 * latest message text, mapped to JCE tags 0 through 5. writeTo always sends the three numbers and
 * sends each of the three strings only when it is not null, and readFrom reads the same tags back
 * as optional values. equals and hashCode cover all six fields. The shallow clone is independent
 * because every field is a primitive or a string.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ChatSession extends JceStruct implements Cloneable {

    public long lUid = 0L;
    public String sNickname = "";
    public String sIcon = "";
    public int iTime = 0;
    /**
     * The count is sent as given under tag 4, and this class does not adjust or bound it.
     */
    public int iUnread = 0;
    public String sNewMsg = "";

    public ChatSession() {
    }

    public ChatSession(long lUid, String sNickname, String sIcon, int iTime, int iUnread, String sNewMsg) {
        this.lUid = lUid;
        this.sNickname = sNickname;
        this.sIcon = sIcon;
        this.iTime = iTime;
        this.iUnread = iUnread;
        this.sNewMsg = sNewMsg;
    }

    public String className() {
        return "ZB.ChatSession";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ChatSession";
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
        _ds.display(this.sNickname, "sNickname");
        _ds.display(this.sIcon, "sIcon");
        _ds.display(this.iTime, "iTime");
        _ds.display(this.iUnread, "iUnread");
        _ds.display(this.sNewMsg, "sNewMsg");
    }


    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The check compares getClass results, so only an object of exactly the ChatSession class
        // can be equal, not a subclass.
        if (o == null || ChatSession.class != o.getClass()) {
            return false;
        }

        ChatSession other = (ChatSession) o;

        return JceUtil.equals(this.lUid, other.lUid) && JceUtil.equals(this.sNickname, other.sNickname)
                && JceUtil.equals(this.sIcon, other.sIcon) && JceUtil.equals(this.iTime, other.iTime)
                && JceUtil.equals(this.iUnread, other.iUnread) && JceUtil.equals(this.sNewMsg, other.sNewMsg);
    }


    public int hashCode() {
        // Combines the six field hashes in declaration order, the same fields that equals
        // compares, so equal sessions hash alike.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sNickname),
                JceUtil.hashCode(this.sIcon), JceUtil.hashCode(this.iTime), JceUtil.hashCode(this.iUnread),
                JceUtil.hashCode(this.sNewMsg)});
    }


    public void readFrom(JceInputStream _is) {
        this.lUid = _is.read(this.lUid, 0, false);
        this.sNickname = _is.readString(1, false);
        this.sIcon = _is.readString(2, false);
        this.iTime = _is.read(this.iTime, 3, false);
        // Each read keeps its current value as the fallback, so an absent unread tag leaves
        // iUnread at 0 on a new object.
        this.iUnread = _is.read(this.iUnread, 4, false);
        this.sNewMsg = _is.readString(5, false);
    }


    public void writeTo(JceOutputStream _os) {
        _os.write(this.lUid, 0);
        if (this.sNickname != null) {
            _os.write(this.sNickname, 1);
        }
        if (this.sIcon != null) {
            _os.write(this.sIcon, 2);
        }
        _os.write(this.iTime, 3);
        _os.write(this.iUnread, 4);
        // The latest message text is optional on the wire, and a null value skips tag 5 entirely.
        if (this.sNewMsg != null) {
            _os.write(this.sNewMsg, 5);
        }
    }
}

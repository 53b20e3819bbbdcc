/*
 * Returns a batch of ChatItem messages and a next message id, encoded as JCE tags 0 and 1.
 * readFrom decodes the list using a shared static prototype list that holds one empty ChatItem and
 * tells the stream the element type. writeTo skips a null list but always writes lNextMsgId.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ChatContentRsp extends JceStruct implements Cloneable {

    /**
     * This field is null after the no-argument constructor, and in that case writeTo leaves tag 0
     * out.
     */
    public ArrayList<ChatItem> vChat = null;
    public long lNextMsgId = 0L;

    public ChatContentRsp() {
    }

    public ChatContentRsp(ArrayList<ChatItem> vChat, long lNextMsgId) {
        this.vChat = vChat;
        this.lNextMsgId = lNextMsgId;
    }

    public String className() {
        return "ZB.ChatContentRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ChatContentRsp";
    }

    /**
     * The copy is shallow, so both objects point at the same vChat list and the same items.
     */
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
        _ds.display(this.vChat, "vChat");
        _ds.display(this.lNextMsgId, "lNextMsgId");
    }


    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ChatContentRsp.class != o.getClass()) {
            return false;
        }

        ChatContentRsp other = (ChatContentRsp) o;

        return JceUtil.equals(this.vChat, other.vChat) && JceUtil.equals(this.lNextMsgId, other.lNextMsgId);
    }


    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vChat), JceUtil.hashCode(this.lNextMsgId)});
    }


    public void readFrom(JceInputStream _is) {
        if (cache_vChat == null) {
            // The single placeholder item gives the decoder the element type for tag 0, and the
            // list is built once and shared by all instances.
            cache_vChat = new ArrayList<>();
            ChatItem _o = new ChatItem();
            cache_vChat.add(_o);
        }
        this.vChat = ((ArrayList) _is.read(cache_vChat, 0, false));

        this.lNextMsgId = _is.read(this.lNextMsgId, 1, false);
    }


    public void writeTo(JceOutputStream _os) {
        if (this.vChat != null) {
            _os.write(this.vChat, 0);
        }
        _os.write(this.lNextMsgId, 1);
    }

    static ArrayList<ChatItem> cache_vChat;
}

/*
 * Carries a list of NotifyMsg at tag 0 and a long lNextBeginId at tag 1 as a JCE struct. Decoding
 * nests three levels, NotifyMsgRsp to NotifyMsg to NotifyMsgItem, and each level reads its list
 * through its own static prototype cache. writeTo omits the list when it is null and always writes
 * lNextBeginId.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class NotifyMsgRsp extends JceStruct implements Cloneable {
	public ArrayList<NotifyMsg> vMsg = null;
	public long lNextBeginId = 0L;

	public NotifyMsgRsp() {
	}

    @Override
    public Object clone()
    {
        // Shallow copy: the clone shares the vMsg list, and the NotifyMsg objects in it, with the
        // original.
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
        }
        return o;
    }

    @Override
    public void display(StringBuilder sb, int l)
    {
        JceDisplayer _ds = new JceDisplayer(sb, l);
        _ds.display(vMsg, "vMsg");
        _ds.display(lNextBeginId, "lNextBeginId");
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (null == o || o.getClass() != NotifyMsgRsp.class) {
            return false;
        }
        NotifyMsgRsp t = (NotifyMsgRsp) o;
        return (JceUtil.equals(vMsg, t.vMsg)) && (JceUtil.equals(lNextBeginId, t.lNextBeginId));
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(vMsg),
                JceUtil.hashCode(lNextBeginId)});
    }

	@Override
    public void readFrom(JceInputStream _is)
	{
		// The single empty NotifyMsg in this prototype gives the stream the element type for tag
		// 0; it is built once and reused by all later reads.
		if(cache_vMsg == null) {
			cache_vMsg = new ArrayList<NotifyMsg>();
			NotifyMsg msg = new NotifyMsg();
			cache_vMsg.add(msg);
		}
		this.vMsg = (ArrayList<NotifyMsg>) _is.read(cache_vMsg, 0, false);
		// A missing tag 1 keeps the current value as the fallback.
		this.lNextBeginId = _is.read(this.lNextBeginId, 1, false);
	}

	@Override
    public void writeTo(JceOutputStream _os)
	{
		// A null list is skipped, so tag 0 is absent and only lNextBeginId is sent.
		if(null != this.vMsg) {
				_os.write(this.vMsg, 0);
		}

		_os.write(this.lNextBeginId, 1);
	}

    /**
     * Static and shared by every NotifyMsgRsp; filled on the first readFrom call.
     */
    static ArrayList<NotifyMsg> cache_vMsg;

    public NotifyMsgRsp(ArrayList<NotifyMsg> vMsg, long lNextBeginId) {
        this.vMsg = vMsg;
        this.lNextBeginId = lNextBeginId;
    }

    public String className()
    {
        return "ZB.NotifyMsgRsp";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.NotifyMsgRsp";
    }
}

/*
 * Holds one notification message as a JCE struct: an int id, a list of NotifyMsgItem entries and
 * an int notify time, at tags 0, 1 and 2. readFrom decodes the list through the static cache_vItem
 * prototype shared by every instance. writeTo omits the list when it is null but always writes
 * both ints. equals, hashCode and display cover all three fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class NotifyMsg extends JceStruct implements Cloneable {
	public int iMsgId = 0;
	/**
	 * Null by default, so a default-constructed message writes only tags 0 and 2.
	 */
	public ArrayList<NotifyMsgItem> vItem = null;
	public int iNotifyTime = 0;

	public NotifyMsg() {
	}

    /**
     * Object.clone makes a shallow copy, so the clone and the original share the same vItem list
     * object.
     */
    @Override
    public Object clone()
    {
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
        _ds.display(this.iMsgId, "iMsgId");
        _ds.display(this.vItem, "vItem");
        _ds.display(this.iNotifyTime, "iNotifyTime");
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (null == o || o.getClass() != NotifyMsg.class) {
            return false;
        }
        NotifyMsg t = (NotifyMsg) o;
        return (JceUtil.equals(this.iMsgId, t.iMsgId)) && (JceUtil.equals(this.vItem, t.vItem)) && (JceUtil.equals(this.iNotifyTime, t.iNotifyTime));
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(this.iMsgId),
                JceUtil.hashCode(this.vItem),
                JceUtil.hashCode(this.iNotifyTime)});
    }

	@Override
    public void readFrom(JceInputStream _is)
	{
		this.iMsgId = _is.read(this.iMsgId, 0, false);
		// Built once on the first read and reused by all later reads; its single empty
		// NotifyMsgItem tells the stream which element type to decode for tag 1.
		if(cache_vItem == null)
		{
		    cache_vItem = new ArrayList<NotifyMsgItem>();
		    NotifyMsgItem item = new NotifyMsgItem();
		    cache_vItem.add(item);
		}

		// The generic read returns Object, hence the cast back to the list type.
		this.vItem = (ArrayList<NotifyMsgItem>) _is.read(cache_vItem, 1, false);
		this.iNotifyTime = _is.read(this.iNotifyTime, 2, false);
	}

	@Override
    public void writeTo(JceOutputStream _os)
	{
		_os.write(this.iMsgId, 0);
		// A null list is skipped, leaving tag 1 absent on the wire.
		if(null != this.vItem) {
				_os.write(this.vItem, 1);
		}

		_os.write(this.iNotifyTime, 2);
	}

    /**
     * Static, so it is shared across all NotifyMsg instances; it is filled lazily by the first
     * readFrom call.
     */
    static ArrayList<NotifyMsgItem> cache_vItem;

    public NotifyMsg(int iMsgId, ArrayList<NotifyMsgItem> vItem, int iNotifyTime) {
        this.iMsgId = iMsgId;
        this.vItem = vItem;
        this.iNotifyTime = iNotifyTime;
    }

    public String className()
    {
        return "ZB.NotifyMsg";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.NotifyMsg";
    }
}

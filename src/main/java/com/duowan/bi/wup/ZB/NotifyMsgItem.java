/*
 * Describes one notification entry as three Strings, a cover picture, a title and a link, mapped
 * to JCE tags 0, 1 and 2. All three start as empty strings. writeTo leaves out any field that has
 * been set to null, so a reader sees that tag as missing. NotifyMsg reads and writes lists of
 * these entries, using one empty instance as its element prototype.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class NotifyMsgItem extends JceStruct implements Cloneable {
	public String sPicture = "";                    //封面
	public String sTitle = "";                      //标题
	public String sUrl = "";                        //链接地址

	public NotifyMsgItem() {
	}

    /**
     * All fields are Strings, so the shallow copy from Object.clone shares nothing mutable with
     * the original.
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
        _ds.display(sPicture, "sPicture");
        _ds.display(sTitle, "sTitle");
        _ds.display(sUrl, "sUrl");
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so subclasses never compare equal.
        if (null == o || o.getClass() != NotifyMsgItem.class) {
            return false;
        }
        NotifyMsgItem t = (NotifyMsgItem) o;
        return (JceUtil.equals(sPicture, t.sPicture)) && (JceUtil.equals(sTitle, t.sTitle)) && (JceUtil.equals(sUrl, t.sUrl));
    }

    @Override
    public int hashCode()
    {
        // Hashes the same three fields equals compares, in tag order.
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(sPicture),
                JceUtil.hashCode(sTitle),
                JceUtil.hashCode(sUrl)});
    }

	@Override
    public void readFrom(JceInputStream _is)
	{
		// Each tag is read without passing the current value as a fallback, unlike the numeric
		// reads in the other structs.
		this.sPicture = _is.readString(0, false);
		this.sTitle = _is.readString(1, false);
		this.sUrl = _is.readString(2, false);
	}

	@Override
    public void writeTo(JceOutputStream _os)
	{
		// Each null String is skipped on its own, so an entry with only sTitle set writes just tag
		// 1.
		if(null != this.sPicture) {
				_os.write(this.sPicture, 0);
		}

		if(null != this.sTitle) {
				_os.write(this.sTitle, 1);
		}

		if(null != this.sUrl) {
				_os.write(this.sUrl, 2);
		}

	}

    /**
     * Stores the arguments as given; any null is later left out by writeTo.
     */
    public NotifyMsgItem(String sPicture, String sTitle, String sUrl) {
        this.sPicture = sPicture;
        this.sTitle = sTitle;
        this.sUrl = sUrl;
    }

    public String className()
    {
        return "ZB.NotifyMsgItem";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.NotifyMsgItem";
    }
}

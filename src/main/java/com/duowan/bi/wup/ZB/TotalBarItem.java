/*
 * Holds one category name together with its list of BarInfo records, and converts them to and from
 * the JCE tagged binary format. writeTo puts sClassify under tag 0 and vBarInfo under tag 1, and
 * readFrom reads those same tags back, so the two methods must keep the same numbers. TotalBarRsp
 * decodes a list of these, and each element is filled in through this readFrom.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
* 贴吧总览项
*/
public class TotalBarItem extends JceStruct implements Cloneable
{
    /**
     * Static template list shared by every instance and built on the first readFrom. Its single
     * BarInfo element tells the JCE reader which element type to decode for tag 1.
     */
    static ArrayList<BarInfo> cache_vBarInfo;
    
    //所属分类
    public String sClassify = "";

    //分类名下的贴吧列表
    public ArrayList<BarInfo> vBarInfo = null;

    public TotalBarItem()
    {
    }

    public Object clone()
    {
        Object o = null;
        try
        {

            // Object.clone copies fields shallowly, so the copy and the original share the same
            // vBarInfo list. The class implements Cloneable, so the catch is not expected to run.
            o = super.clone();
        }
        catch(CloneNotSupportedException e)
        {
        }
        return o;
    }


    public void display(StringBuilder sb, int level)
    {
        JceDisplayer _os_ = new JceDisplayer(sb, level);
        _os_.display(sClassify, "sClassify");
        _os_.display(vBarInfo, "vBarInfo");
    }


    public boolean equals(Object o)
    {
        if(this == o)
        {
            return true;
        }
        // An exact class match, rather than instanceof, means a subclass instance never equals a
        // TotalBarItem.
        if(null == o || TotalBarItem.class != o.getClass())
        {
            return false;
        }
        TotalBarItem t = (TotalBarItem) o;
        return (JceUtil.equals(sClassify, t.sClassify))
            && (JceUtil.equals(vBarInfo, t.vBarInfo));
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(sClassify), JceUtil.hashCode(vBarInfo)});
    }

    public void readFrom(JceInputStream _is)
    {
        this.sClassify = _is.readString(0, false);
        if (cache_vBarInfo == null) {
            cache_vBarInfo = new ArrayList<BarInfo>();
            BarInfo tmp = new BarInfo();
            cache_vBarInfo.add(tmp);
        }
        // Both reads pass false as the required flag, so a struct without tag 0 or tag 1 still
        // decodes.
        this.vBarInfo = (ArrayList<BarInfo>) _is.read(cache_vBarInfo, 1, false);
    }

    public void writeTo(JceOutputStream _os)
    {
        // A null sClassify or vBarInfo leaves its tag out of the output entirely.
        if (null != sClassify)
        {
            _os.write(sClassify, 0);
        }
        if (null != vBarInfo)
        {
            _os.write(vBarInfo, 1);
        }
    }

    public TotalBarItem(String sClassify, ArrayList<BarInfo> vBarInfo)
    {
        this.sClassify = sClassify;
        this.vBarInfo = vBarInfo;
    }

    public String className() {
        return "ZB.TotalBarItem";
    }
    
    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.TotalBarItem";
    }
}

/*
 * Response carrying a list of Draft records under tag 0 and lNextBeginId under tag 1. On the first
 * read it builds a static one-element Draft template, which tells the JCE reader to decode tag 0
 * as a list of Draft. lNextBeginId keeps its previous value if tag 1 is absent. A null vDraft is
 * skipped on write, while lNextBeginId is always written.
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
* 用户草稿箱请求返回
*/
public class UserDraftRsp extends JceStruct implements Cloneable
{

    /**
     * Shared by every instance and never replaced once built; only its single element's type
     * matters to the reader.
     */
    static ArrayList<Draft> cache_vDraft;
    
    //草稿列表
    public ArrayList<Draft> vDraft = null;

    //下次请求起始位置
    public long lNextBeginId = 0L;

    public UserDraftRsp()
    {
    }

    public Object clone()
    {
        Object o = null;
        try
        {

            // The copy is shallow, so the clone and the original hold the same vDraft list.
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
        _os_.display(vDraft, "vDraft");
        _os_.display(lNextBeginId, "lNextBeginId");
    }


    public boolean equals(Object o)
    {
        if(this == o)
        {
            return true;
        }
        if(null == o || UserDraftRsp.class != o.getClass())
        {
            return false;
        }
        UserDraftRsp t = (UserDraftRsp) o;
        // Both the list and the long must match; lists that are both null compare through
        // JceUtil.equals alongside equal lNextBeginId values.
        return (JceUtil.equals(vDraft, t.vDraft))
            && (JceUtil.equals(lNextBeginId, t.lNextBeginId));
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(vDraft), JceUtil.hashCode(lNextBeginId)});
    }

    public void readFrom(JceInputStream _is)
    {
        if (cache_vDraft == null) {
            cache_vDraft = new ArrayList<Draft>();
            Draft tmp = new Draft();
            cache_vDraft.add(tmp);
        }
        this.vDraft = (ArrayList<Draft>) _is.read(cache_vDraft, 0, false);
        // Passing the current value as the fallback means a fresh response decoded without tag 1
        // reports 0L.
        this.lNextBeginId = _is.read(lNextBeginId, 1, false);
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != vDraft)
        {
            _os.write(vDraft, 0);
        }
        // Always written, so a zero value still emits tag 1.
        _os.write(lNextBeginId, 1);
    }

    /**
     * Keeps the caller's list without copying, so changes the caller makes to it afterwards are
     * visible here.
     */
    public UserDraftRsp(ArrayList<Draft> vDraft, long lNextBeginId)
    {
        this.vDraft = vDraft;
        this.lNextBeginId = lNextBeginId;
    }

    public String className() {
        return "ZB.UserDraftRsp";
    }
    
    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.UserDraftRsp";
    }
}

/*
 * Carries one optional Draft through JCE tag-based serialization: writeTo emits it under tag 0
 * when present, and readFrom reads tag 0 back into tDraft. Decoding uses a static Draft instance
 * as the read template, created on first use. equals and hashCode depend only on tDraft, so two
 * responses with equal drafts compare and hash alike.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DraftRsp extends JceStruct implements Cloneable
{
    /**
     * Template handed to the stream read so it knows what type to decode; being static, one
     * instance is shared by every DraftRsp.
     */
    static Draft cache_tDraft;

    public Draft tDraft = null;

    public DraftRsp()
    {
    }

    public Object clone()
    {
        Object o = null;

        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException e)
        {
        }

        return o;
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(this.tDraft, "tDraft");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o)
            return false;
        // Exact class comparison, so a subclass instance never equals a DraftRsp.
        if (DraftRsp.class != o.getClass())
            return false;
        DraftRsp t = (DraftRsp) o;
        return JceUtil.equals(this.tDraft, t.tDraft);
    }

    public int hashCode() {
        // Arrays.hashCode over one element gives 31 + h, where h is the draft's hash; for example
        // h = 5 yields 36.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tDraft)});
    }

    public void readFrom(JceInputStream _jce_is)
    {
        // Lazy creation builds the template once, before the first read, instead of once per call.
        if (cache_tDraft == null) {
            cache_tDraft = new Draft();
        }
        this.tDraft = (Draft) _jce_is.read(cache_tDraft, 0, false);
    }

    public void writeTo(JceOutputStream _jce_os) {
        // A null draft writes nothing, leaving tag 0 absent from the output.
        if (null != tDraft)
            _jce_os.write(this.tDraft, 0);
    }

    public DraftRsp(Draft tDraft) {
        this.tDraft = tDraft;
    }

    public String className() {
        return "ZB.DraftRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftRsp";
    }
}

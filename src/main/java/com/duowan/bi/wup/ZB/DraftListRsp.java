/*
 * Holds a response carrying a list of Draft under tag 0 and a long lNextBeginId under tag 1,
 * serialized over JCE. readFrom decodes the list through a static one-element prototype, and
 * writeTo emits the same tags, skipping a null list.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class DraftListRsp extends JceStruct implements Cloneable {
    public ArrayList<Draft> vDraft = null;

    public long lNextBeginId = 0L;

    public DraftListRsp() {
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // This is a shallow copy: the clone and the original share one vDraft list, so adding
            // to one shows in the other.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            // ignore
        }
        return o;
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer jd = new JceDisplayer(sb, level);
        jd.display(this.vDraft, "vDraft");
        jd.display(this.lNextBeginId, "lNextBeginId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o) {
            return false;
        }
        Class c = o.getClass();
        if (c != DraftListRsp.class) {
            return false;
        }
        DraftListRsp that = (DraftListRsp) o;
        return (JceUtil.equals(this.vDraft, that.vDraft) && (JceUtil.equals(this.lNextBeginId, that.lNextBeginId)))
                ;
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes in the same order that equals compares them.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vDraft), JceUtil.hashCode(this.lNextBeginId)});
    }

    public String className() {
        return "ZB.DraftListRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftListRsp";
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The prototype holds one Draft so the stream knows the element type; it is created on
        // first use and shared by every instance.
        if (cache_vDraft == null) {
            cache_vDraft = new ArrayList<Draft>();
            Draft tmp_v0 = new Draft();
            cache_vDraft.add(tmp_v0);
        }
        this.vDraft = (ArrayList<Draft>) _is.read(cache_vDraft, 0, false);
        // An absent tag 1 leaves lNextBeginId at its current value.
        this.lNextBeginId = _is.read(this.lNextBeginId, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null vDraft omits tag 0 entirely, whereas an empty list is non-null and is still
        // written.
        if (this.vDraft != null) {
            _os.write(this.vDraft, 0);
        }
        _os.write(this.lNextBeginId, 1);
    }

    static ArrayList<Draft> cache_vDraft;

    public DraftListRsp(ArrayList<Draft> vDraft, long lNextBeginId) {
        this.vDraft = vDraft;
        this.lNextBeginId = lNextBeginId;
    }
}

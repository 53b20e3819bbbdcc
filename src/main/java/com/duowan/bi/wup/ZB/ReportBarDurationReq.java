/*
 * Reports a batch of BarDuration entries for a user: tId at JCE tag 0 and the list vBar at tag 1.
 * readFrom first makes sure the two static templates exist and then hands them to the stream,
 * while writeTo skips a null user or a null list. equals and hashCode compare the list through
 * JceUtil along with the user.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ReportBarDurationReq extends JceStruct implements Cloneable {
    static UserId cache_tId;
    /**
     * Template list for tag 1, built once with a single BarDuration and shared by every instance.
     */
    static ArrayList<BarDuration> cache_vBar;
    /**
     * Null by default, so a fresh request writes no tag 1 at all; an empty list is not null and is
     * still written.
     */
    public ArrayList<BarDuration> vBar = null;
    public UserId tId = null;

    public Object clone() {
        try {
            return (ReportBarDurationReq) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.vBar, "vBar");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ReportBarDurationReq.class != obj.getClass()) {
            return false;
        }
        ReportBarDurationReq reportBarDurationReq = (ReportBarDurationReq) obj;
        if (JceUtil.equals(this.tId, reportBarDurationReq.tId) && JceUtil.equals(this.vBar, reportBarDurationReq.vBar)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.vBar)});
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        // the list needs one sample element so the stream knows the element type
        if (cache_vBar == null) {
            cache_vBar = new ArrayList<>();
            cache_vBar.add(new BarDuration());
        }
        // The unchecked cast takes the stream's result as a BarDuration list.
        this.vBar = (ArrayList) jceInputStream.read(cache_vBar, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
        if (this.vBar != null) {
            jceOutputStream.write(this.vBar, 1);
        }
    }

    /**
     * Stores the given list as is, so later changes the caller makes to that list show up in this
     * request.
     */
    public ReportBarDurationReq(UserId tId, ArrayList<BarDuration> vBar) {
        this.tId = tId;
        this.vBar = vBar;
    }

    public ReportBarDurationReq() {
    }

    public String className() {
        return "ZB.ReportBarDurationReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportBarDurationReq";
    }
}

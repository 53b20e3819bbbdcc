/*
 * Pairs a nested Draft with three strings, sUrl, sPic and sPicContent, and serialises them as a
 * JCE struct under tags 0 to 3. readFrom uses a shared Draft template to decode tag 0, then reads
 * the three strings as optional tags. writeTo skips any field that is null. equals, hashCode and
 * display cover the four fields in the same order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SelectedDraft
  extends JceStruct
  implements Cloneable
{
  /**
   * Draft prototype created on the first read and reused by all instances to decode tag 0.
   */
  static Draft cache_tDraft;
  public String sPic;
  public String sPicContent;
  public String sUrl;
  public Draft tDraft;
  
  public SelectedDraft()
  {
    // tDraft starts null while the strings start empty, so a default object writes tags 1 to 3 but
    // not tag 0.
    this.tDraft = null;
    this.sUrl = "";
    this.sPic = "";
    this.sPicContent = "";
  }
  
  public SelectedDraft(Draft tDraft, String sUrl, String sPic, String sPicContent)
  {
    this.tDraft = tDraft;
    this.sUrl = sUrl;
    this.sPic = sPic;
    this.sPicContent = sPicContent;
  }
  
  public Object clone()
  {
    try
    {
      Object cloned = super.clone();
      return cloned;
    }
    catch (CloneNotSupportedException e) {}
    return null;
  }
  
  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.tDraft, "tDraft");
    displayer.display(this.sUrl, "sUrl");
    displayer.display(this.sPic, "sPic");
    displayer.display(this.sPicContent, "sPicContent");
  }
  
  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if ((other == null) || (SelectedDraft.class != other.getClass())) {
      return false;
    }
    SelectedDraft draft = (SelectedDraft)other;
    // All four fields must match: the nested Draft is compared first, then the strings in tag
    // order.
    return (JceUtil.equals(this.tDraft, draft.tDraft)) && (JceUtil.equals(this.sUrl, draft.sUrl)) && (JceUtil.equals(this.sPic, draft.sPic)) && (JceUtil.equals(this.sPicContent, draft.sPicContent));
  }
  
  public String className()
  {
    return "ZB.SelectedDraft";
  }
  
  public String fullClassName()
  {
    return "com.duowan.bi.wup.ZB.SelectedDraft";
  }
  
  public int hashCode()
  {
    return Arrays.hashCode(new int[] { JceUtil.hashCode(this.tDraft), JceUtil.hashCode(this.sUrl), JceUtil.hashCode(this.sPic), JceUtil.hashCode(this.sPicContent) });
  }
  
  public void readFrom(JceInputStream in)
  {
    if (cache_tDraft == null) {
      cache_tDraft = new Draft();
    }
    // The nested struct must be read at tag 0 before the strings at tags 1 to 3, mirroring the
    // order used by writeTo.
    this.tDraft = ((Draft)in.read(cache_tDraft, 0, false));
    this.sUrl = in.readString(1, false);
    this.sPic = in.readString(2, false);
    this.sPicContent = in.readString(3, false);
  }
  
  public void writeTo(JceOutputStream out)
  {
    // Each null field drops its tag. For example, an object with only sUrl set and the other
    // fields null emits just tag 1.
    if (this.tDraft != null) {
      out.write(this.tDraft, 0);
    }
    if (this.sUrl != null) {
      out.write(this.sUrl, 1);
    }
    if (this.sPic != null) {
      out.write(this.sPic, 2);
    }
    if (this.sPicContent != null) {
      out.write(this.sPicContent, 3);
    }
  }
}

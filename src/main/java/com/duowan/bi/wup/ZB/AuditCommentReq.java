/*
 * Request struct of five numeric fields, three longs and two ints, under tags 0 to 4, serialized
 * with JCE. Every field is primitive, so writeTo writes all five tags unconditionally, and
 * readFrom needs no templates and no null handling. equals and hashCode cover the same five fields
 * in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AuditCommentReq extends JceStruct implements Cloneable
{
  /**
   * All five fields default to 0, and a missing tag on a fresh instance reads back as 0.
   */
  public long lUid = 0L;
  public long lDraftId = 0L;
  public long lComId = 0L;
  public int iFrom = 0;
  public int iOp = 0;

  public AuditCommentReq()
  {
  }

  public AuditCommentReq(long lUid, long lDraftId, long lComId, int iFrom, int iOp)
  {
    this.lUid = lUid;
    this.lDraftId = lDraftId;
    this.lComId = lComId;
    this.iFrom = iFrom;
    this.iOp = iOp;
  }

  /**
   * With only primitive fields, the shallow copy from Object.clone is fully independent of the
   * original.
   */
  public Object clone()
  {
    Object result = null;
    try
    {
      Object cloned = super.clone();
      result = cloned;
    }
    catch (CloneNotSupportedException e)
    {
    }
    return result;
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.lUid, "lUid");
    displayer.display(this.lDraftId, "lDraftId");
    displayer.display(this.lComId, "lComId");
    displayer.display(this.iFrom, "iFrom");
    displayer.display(this.iOp, "iOp");
  }

  public boolean equals(Object other)
  {
    if (this == other)
      return true;
    if (other == null || AuditCommentReq.class != other.getClass())
      return false;
    AuditCommentReq that = (AuditCommentReq)other;
    return JceUtil.equals(this.lUid, that.lUid) && JceUtil.equals(this.lDraftId, that.lDraftId) && JceUtil.equals(this.lComId, that.lComId) && JceUtil.equals(this.iFrom, that.iFrom) && JceUtil.equals(this.iOp, that.iOp);
  }

  public String className()
  {
    return "ZB.AuditCommentReq";
  }

  public String fullClassName()
  {
    return "com.duowan.bi.wup.ZB.AuditCommentReq";
  }

  /**
   * Five field hashes are folded by Arrays.hashCode in tag order. Reordering these entries would
   * change every hash, though equal objects would still hash equally.
   */
  public int hashCode()
  {
    int[] hashes = new int[5];
    hashes[0] = JceUtil.hashCode(this.lUid);
    hashes[1] = JceUtil.hashCode(this.lDraftId);
    hashes[2] = JceUtil.hashCode(this.lComId);
    hashes[3] = JceUtil.hashCode(this.iFrom);
    hashes[4] = JceUtil.hashCode(this.iOp);
    return Arrays.hashCode(hashes);
  }

  public void readFrom(JceInputStream stream)
  {
    // Each read passes the current value as the fallback. A fresh instance gets 0 for a missing
    // tag, while a reused one keeps its previous value.
    this.lUid = stream.read(this.lUid, 0, false);
    this.lDraftId = stream.read(this.lDraftId, 1, false);
    this.lComId = stream.read(this.lComId, 2, false);
    this.iFrom = stream.read(this.iFrom, 3, false);
    this.iOp = stream.read(this.iOp, 4, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    // Writes follow tag numbers 0 to 4. Changing a tag here without the same change in readFrom
    // would put values into the wrong fields.
    stream.write(this.lUid, 0);
    stream.write(this.lDraftId, 1);
    stream.write(this.lComId, 2);
    stream.write(this.iFrom, 3);
    stream.write(this.iOp, 4);
  }
}

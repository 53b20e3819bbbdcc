/*
 * Request struct pairing a UserId under tag 0 with a result string under tag 1, serialized through
 * JCE. readFrom decodes tId using a shared template UserId that is created lazily, and writeTo
 * skips whichever field is null. equals and hashCode compare both fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AntiCodeVerifyReq extends JceStruct implements Cloneable
{
  /**
   * Template that readFrom passes to the stream as the type hint for tag 0. One instance is
   * created on first use and kept for all instances.
   */
  static UserId cache_tId;
  public UserId tId = null;
  public String sResult = "";

  public AntiCodeVerifyReq()
  {
  }

  public AntiCodeVerifyReq(UserId tId, String sResult)
  {
    this.tId = tId;
    this.sResult = sResult;
  }

  /**
   * The copy is shallow, so the clone and the original share one UserId object.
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
    displayer.display(this.tId, "tId");
    displayer.display(this.sResult, "sResult");
  }

  public boolean equals(Object other)
  {
    if (this == other)
      return true;
    // Because the class must match exactly, subclass instances never compare equal.
    if (other == null || AntiCodeVerifyReq.class != other.getClass())
      return false;
    AntiCodeVerifyReq that = (AntiCodeVerifyReq)other;
    return JceUtil.equals(this.tId, that.tId) && JceUtil.equals(this.sResult, that.sResult);
  }

  public String className()
  {
    return "ZB.AntiCodeVerifyReq";
  }

  public String fullClassName()
  {
    return "com.duowan.bi.wup.ZB.AntiCodeVerifyReq";
  }

  public int hashCode()
  {
    int[] hashes = new int[2];
    hashes[0] = JceUtil.hashCode(this.tId);
    hashes[1] = JceUtil.hashCode(this.sResult);
    return Arrays.hashCode(hashes);
  }

  public void readFrom(JceInputStream stream)
  {
    if (cache_tId == null)
      cache_tId = new UserId();
    // The decoded UserId is assigned to tId, and then the string is read under tag 1.
    this.tId = ((UserId)stream.read(cache_tId, 0, false));
    this.sResult = stream.readString(1, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    // A null field is skipped, so its tag is left out and the other field is still written.
    if (this.tId != null)
      stream.write(this.tId, 0);
    if (this.sResult != null)
      stream.write(this.sResult, 1);
  }
}

/*
 * Request struct wrapping a single UserId under JCE tag 0, with reading, writing, display,
 * equality and hashing over that one field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AntiCodeReq extends JceStruct implements Cloneable
{
  /**
   * Shared template UserId that tells the stream what struct to decode for tag 0. It is created
   * lazily on the first read.
   */
  static UserId cache_tId;
  public UserId tId = null;

  public AntiCodeReq()
  {
  }

  public AntiCodeReq(UserId tId)
  {
    this.tId = tId;
  }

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
    new JceDisplayer(builder, level).display(this.tId, "tId");
  }

  public boolean equals(Object other)
  {
    if (this == other)
      return true;
    if (other == null || AntiCodeReq.class != other.getClass())
      return false;
    AntiCodeReq that = (AntiCodeReq)other;
    return JceUtil.equals(this.tId, that.tId);
  }

  public String className()
  {
    return "ZB.AntiCodeReq";
  }

  public String fullClassName()
  {
    return "com.duowan.bi.wup.ZB.AntiCodeReq";
  }

  public int hashCode()
  {
    // With one entry, Arrays.hashCode gives 31 + h, where h is the field hash, so the result
    // differs from the field's own hash.
    int[] hashes = new int[1];
    hashes[0] = JceUtil.hashCode(this.tId);
    return Arrays.hashCode(hashes);
  }

  public void readFrom(JceInputStream stream)
  {
    if (cache_tId == null)
      cache_tId = new UserId();
    this.tId = ((UserId)stream.read(cache_tId, 0, false));
  }

  public void writeTo(JceOutputStream stream)
  {
    // When tId is null this method writes nothing.
    if (this.tId != null)
      stream.write(this.tId, 0);
  }
}

/*
 * Request struct carrying a UserId, an album string and a long under tags 0, 1 and 2, with JCE
 * reading and writing, display, equality and hashing over those three fields. readFrom reads all
 * three tags as optional, and writeTo must use the same tag numbers.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AlbumListReq extends JceStruct implements Cloneable
{
  /**
   * Template UserId passed to the stream so it knows which struct type to decode for tag 0. It is
   * created on the first readFrom and shared by all instances.
   */
  static UserId cache_tId;
  public UserId tId = null;
  public String sAlbum = "";
  public long lBeginId = 0L;

  public AlbumListReq()
  {
  }

  public AlbumListReq(UserId tId, String sAlbum, long lBeginId)
  {
    this.tId = tId;
    this.sAlbum = sAlbum;
    this.lBeginId = lBeginId;
  }

  /**
   * The copy is shallow, so the clone refers to the same UserId object as the original.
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
    displayer.display(this.sAlbum, "sAlbum");
    displayer.display(this.lBeginId, "lBeginId");
  }

  public boolean equals(Object other)
  {
    if (this == other)
      return true;
    if (other == null || AlbumListReq.class != other.getClass())
      return false;
    AlbumListReq that = (AlbumListReq)other;
    return JceUtil.equals(this.tId, that.tId) && JceUtil.equals(this.sAlbum, that.sAlbum) && JceUtil.equals(this.lBeginId, that.lBeginId);
  }

  public String className()
  {
    return "ZB.AlbumListReq";
  }

  public String fullClassName()
  {
    return "com.duowan.bi.wup.ZB.AlbumListReq";
  }

  public int hashCode()
  {
    int[] hashes = new int[3];
    hashes[0] = JceUtil.hashCode(this.tId);
    hashes[1] = JceUtil.hashCode(this.sAlbum);
    hashes[2] = JceUtil.hashCode(this.lBeginId);
    return Arrays.hashCode(hashes);
  }

  public void readFrom(JceInputStream stream)
  {
    // The template is only a type hint for the decoder; the decoded value is what is assigned to
    // tId.
    if (cache_tId == null)
      cache_tId = new UserId();
    this.tId = ((UserId)stream.read(cache_tId, 0, false));
    this.sAlbum = stream.readString(1, false);
    this.lBeginId = stream.read(this.lBeginId, 2, false);
  }

  /**
   * tId and sAlbum are left out when null, while lBeginId is always written, zero included.
   */
  public void writeTo(JceOutputStream stream)
  {
    if (this.tId != null)
      stream.write(this.tId, 0);
    if (this.sAlbum != null)
      stream.write(this.sAlbum, 1);
    stream.write(this.lBeginId, 2);
  }
}

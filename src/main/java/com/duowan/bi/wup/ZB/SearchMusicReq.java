/*
 * Holds a user identity and a music search keyword as a JCE struct, with tId at tag 0 and sKeyword
 * at tag 1. The object is filled through a constructor or its public fields and then serialised by
 * writeTo; readFrom reverses this and treats both tags as optional. equals, hashCode and display
 * cover the same pair.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SearchMusicReq
  extends JceStruct
  implements Cloneable
{
  /**
   * Shared decoding template for tag 0, allocated once on the first readFrom call.
   */
  static UserId cache_tId;
  public String sKeyword;
  public UserId tId;
  
  public SearchMusicReq()
  {
    this.tId = null;
    // Defaults to an empty keyword rather than null, so writeTo still emits tag 1 for a freshly
    // built object.
    this.sKeyword = "";
  }
  
  public SearchMusicReq(UserId tId, String sKeyword)
  {
    this.tId = tId;
    this.sKeyword = sKeyword;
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
    displayer.display(this.tId, "tId");
    displayer.display(this.sKeyword, "sKeyword");
  }
  
  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    // Uses an exact class check rather than instanceof, so subclass instances are never equal to
    // instances of this class.
    if ((other == null) || (SearchMusicReq.class != other.getClass())) {
      return false;
    }
    SearchMusicReq req = (SearchMusicReq)other;
    return (JceUtil.equals(this.tId, req.tId)) && (JceUtil.equals(this.sKeyword, req.sKeyword));
  }
  
  public String className()
  {
    return "ZB.SearchMusicReq";
  }
  
  public String fullClassName()
  {
    return "com.duowan.bi.wup.ZB.SearchMusicReq";
  }
  
  public int hashCode()
  {
    return Arrays.hashCode(new int[] { JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sKeyword) });
  }
  
  public void readFrom(JceInputStream in)
  {
    if (cache_tId == null) {
      cache_tId = new UserId();
    }
    this.tId = ((UserId)in.read(cache_tId, 0, false));
    this.sKeyword = in.readString(1, false);
  }
  
  public void writeTo(JceOutputStream out)
  {
    if (this.tId != null) {
      out.write(this.tId, 0);
    }
    if (this.sKeyword != null) {
      out.write(this.sKeyword, 1);
    }
  }
}

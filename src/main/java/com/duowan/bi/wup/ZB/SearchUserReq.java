/*
 * Wraps a user identity and a keyword for a user search in a two-field JCE struct, with tId at tag
 * 0 and sKeyword at tag 1. writeTo omits null fields, readFrom reads both tags as optional, and
 * equals, hashCode and display all handle the same two fields in that order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SearchUserReq
  extends JceStruct
  implements Cloneable
{
  /**
   * Lazily created UserId prototype, shared by all instances, that tells the input stream what
   * type to build for tag 0.
   */
  static UserId cache_tId;
  public String sKeyword;
  public UserId tId;
  
  public SearchUserReq()
  {
    this.tId = null;
    // The keyword starts as an empty string, so a default request still carries tag 1 while tag 0
    // is absent.
    this.sKeyword = "";
  }
  
  public SearchUserReq(UserId tId, String sKeyword)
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
    // Matching requires the identical class; a null argument or any other type gives false before
    // any field is compared.
    if ((other == null) || (SearchUserReq.class != other.getClass())) {
      return false;
    }
    SearchUserReq req = (SearchUserReq)other;
    return (JceUtil.equals(this.tId, req.tId)) && (JceUtil.equals(this.sKeyword, req.sKeyword));
  }
  
  public String className()
  {
    return "ZB.SearchUserReq";
  }
  
  public String fullClassName()
  {
    return "com.duowan.bi.wup.ZB.SearchUserReq";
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
    // A null keyword drops tag 1, so the encoded request may contain only tId, or nothing at all.
    if (this.sKeyword != null) {
      out.write(this.sKeyword, 1);
    }
  }
}

/*
 * Returns a list of UserRelation entries in a single-field JCE struct under tag 0. readFrom
 * decodes the list using a static one-element template, and writeTo writes it only when it is
 * non-null, so a response without a list produces empty output.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchUserRsp
  extends JceStruct
  implements Cloneable
{
  /**
   * Filled lazily with one UserRelation that serves as the element-type template, and shared by
   * every instance.
   */
  static ArrayList<UserRelation> cache_vUser;
  public ArrayList<UserRelation> vUser;
  
  public SearchUserRsp()
  {
    this.vUser = null;
  }
  
  public SearchUserRsp(ArrayList<UserRelation> vUser)
  {
    this.vUser = vUser;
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
    new JceDisplayer(builder, level).display(this.vUser, "vUser");
  }
  
  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if ((other == null) || (SearchUserRsp.class != other.getClass())) {
      return false;
    }
    SearchUserRsp rsp = (SearchUserRsp)other;
    return JceUtil.equals(this.vUser, rsp.vUser);
  }
  
  public String className()
  {
    return "ZB.SearchUserRsp";
  }
  
  public String fullClassName()
  {
    return "com.duowan.bi.wup.ZB.SearchUserRsp";
  }
  
  public int hashCode()
  {
    // Wrapping the single hash in an array keeps the same combining scheme as the multi-field
    // structs. The result is 31 plus that hash, for example 31 when the list hash is 0.
    return Arrays.hashCode(new int[] { JceUtil.hashCode(this.vUser) });
  }
  
  public void readFrom(JceInputStream in)
  {
    if (cache_vUser == null)
    {
      cache_vUser = new ArrayList();
      UserRelation relation = new UserRelation();
      cache_vUser.add(relation);
    }
    // Tag 0 is optional, so a stream without it does not stop decoding.
    this.vUser = ((ArrayList)in.read(cache_vUser, 0, false));
  }
  
  public void writeTo(JceOutputStream out)
  {
    if (this.vUser != null) {
      out.write(this.vUser, 0);
    }
  }
}

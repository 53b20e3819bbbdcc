/*
 * Holds a user entry as a JCE struct on tags 0 to 5: a long id, several strings and a list of
 * picture strings. writeTo skips any null reference field, which leaves that tag out of the
 * output, while readFrom reads every tag as optional. Equality and hashing compare all six fields
 * in declaration order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class UserSort extends JceStruct implements Cloneable {
   /**
    * Type template for decoding tag 3. It is a static list holding one empty string, which tells
    * the stream that the elements are strings; it is built on the first read and shared by every
    * instance.
    */
   static ArrayList<String> cache_vPic;
   public long lUid = 0L;
   public String sIcon = "";
   public String sNickname = "";
   /**
    * Null by default, unlike the string fields, so a fresh instance writes no tag 3.
    */
   public ArrayList<String> vPic = null;
   public String sTitleUrl = "";
   public String sSortMsg = "";

   public UserSort() {
   }

   public UserSort(long lUid, String sIcon, String sNickname, ArrayList<String> vPic, String sTitleUrl, String sSortMsg) {
      this.lUid = lUid;
      this.sIcon = sIcon;
      this.sNickname = sNickname;
      this.vPic = vPic;
      this.sTitleUrl = sTitleUrl;
      this.sSortMsg = sSortMsg;
   }

   public String className() {
      return "ZB.UserSort";
   }

   public String fullClassName() {
      return "com.duowan.bi.wup.ZB.UserSort";
   }

   public Object clone() {
      Object copy = null;

      try {
         copy = super.clone();
      } catch (CloneNotSupportedException e) {
         ;
      }

      return copy;
   }

   public void display(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.display(this.lUid, "lUid");
      displayer.display(this.sIcon, "sIcon");
      displayer.display(this.sNickname, "sNickname");
      displayer.display(this.vPic, "vPic");
      displayer.display(this.sTitleUrl, "sTitleUrl");
      displayer.display(this.sSortMsg, "sSortMsg");
   }

   /**
    * Requires an exact class match; vPic is compared through JceUtil.equals along with the five
    * other fields.
    */
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null && UserSort.class == o.getClass()) {
         UserSort other = (UserSort)o;
         return JceUtil.equals(this.lUid, other.lUid) && JceUtil.equals(this.sIcon, other.sIcon) && JceUtil.equals(this.sNickname, other.sNickname) && JceUtil.equals(this.vPic, other.vPic) && JceUtil.equals(this.sTitleUrl, other.sTitleUrl) && JceUtil.equals(this.sSortMsg, other.sSortMsg);
      } else {
         return false;
      }
   }

   /**
    * Arrays.hashCode folds the six field hashes as 31*acc+h, starting from 1, in declaration
    * order.
    */
   public int hashCode() {
      int[] hashes = new int[]{JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sIcon), JceUtil.hashCode(this.sNickname), JceUtil.hashCode(this.vPic), JceUtil.hashCode(this.sTitleUrl), JceUtil.hashCode(this.sSortMsg)};
      return Arrays.hashCode(hashes);
   }

   public void readFrom(JceInputStream stream) {
      this.lUid = stream.read(this.lUid, 0, false);
      this.sIcon = stream.readString(1, false);
      this.sNickname = stream.readString(2, false);
      if(cache_vPic == null) {
         cache_vPic = new ArrayList<String>();
         String samplePic = "";
         cache_vPic.add(samplePic);
      }

      this.vPic = (ArrayList)stream.read(cache_vPic, 3, false);
      this.sTitleUrl = stream.readString(4, false);
      this.sSortMsg = stream.readString(5, false);
   }

   public void writeTo(JceOutputStream stream) {
      stream.write(this.lUid, 0);
      // Null strings are skipped rather than written, which leaves their tag out; lUid is a
      // primitive and is always written at tag 0.
      if(this.sIcon != null) {
         stream.write(this.sIcon, 1);
      }

      if(this.sNickname != null) {
         stream.write(this.sNickname, 2);
      }

      if(this.vPic != null) {
         stream.write(this.vPic, 3);
      }

      if(this.sTitleUrl != null) {
         stream.write(this.sTitleUrl, 4);
      }

      if(this.sSortMsg != null) {
         stream.write(this.sSortMsg, 5);
      }

   }
}

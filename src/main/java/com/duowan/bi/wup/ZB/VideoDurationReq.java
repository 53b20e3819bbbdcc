/*
 * Pairs a UserId with a long id and an int duration as a JCE request on tags 0 to 2. readFrom
 * decodes tag 0 against a lazily built static UserId template. writeTo omits a null tId but always
 * writes the two numbers.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VideoDurationReq extends JceStruct implements Cloneable {
   /**
    * Template used only to tell the stream which struct type tag 0 holds; it is shared by all
    * instances.
    */
   static UserId cache_tId;
   public UserId tId = null;
   public long lId = 0L;
   public int iDuration = 0;

   public VideoDurationReq() {
   }

   public VideoDurationReq(UserId tId, long lId, int iDuration) {
      this.tId = tId;
      this.lId = lId;
      this.iDuration = iDuration;
   }

   public String className() {
      return "ZB.VideoDurationReq";
   }

   public String fullClassName() {
      return "com.duowan.bi.wup.ZB.VideoDurationReq";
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
      displayer.display(this.tId, "tId");
      displayer.display(this.lId, "lId");
      displayer.display(this.iDuration, "iDuration");
   }

   /**
    * Requires an exact class match; tId is compared with JceUtil.equals along with lId and
    * iDuration.
    */
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null && VideoDurationReq.class == o.getClass()) {
         VideoDurationReq other = (VideoDurationReq)o;
         return JceUtil.equals(this.tId, other.tId) && JceUtil.equals(this.lId, other.lId) && JceUtil.equals(this.iDuration, other.iDuration);
      } else {
         return false;
      }
   }

   /**
    * Arrays.hashCode over the three field hashes h0, h1 and h2 gives 29791+961*h0+31*h1+h2.
    */
   public int hashCode() {
      int[] hashes = new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lId), JceUtil.hashCode(this.iDuration)};
      return Arrays.hashCode(hashes);
   }

   public void readFrom(JceInputStream stream) {
      if(cache_tId == null) {
         cache_tId = new UserId();
      }

      this.tId = (UserId)stream.read(cache_tId, 0, false);
      // The numeric tags are optional; a missing one leaves the field at its current value.
      this.lId = stream.read(this.lId, 1, false);
      this.iDuration = stream.read(this.iDuration, 2, false);
   }

   public void writeTo(JceOutputStream stream) {
      if(this.tId != null) {
         stream.write(this.tId, 0);
      }

      stream.write(this.lId, 1);
      stream.write(this.iDuration, 2);
   }
}

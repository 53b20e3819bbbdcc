/*
 * Wraps one UserId as a JCE request struct at tag 0. It is omitted on write when null and decoded
 * on read against a static UserId template.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VipInfoReq extends JceStruct implements Cloneable {
   /**
    * Created on the first readFrom and shared by all instances; it only tells the stream which
    * struct type to decode.
    */
   static UserId cache_tId;
   public UserId tId = null;

   public VipInfoReq() {
   }

   public VipInfoReq(UserId tId) {
      this.tId = tId;
   }

   public String className() {
      return "ZB.VipInfoReq";
   }

   public String fullClassName() {
      return "com.duowan.bi.wup.ZB.VipInfoReq";
   }

   /**
    * Returns the superclass clone, or null when CloneNotSupportedException is thrown.
    */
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
      new JceDisplayer(builder, level).display(this.tId, "tId");
   }

   /**
    * Requires an exact class match; tId is compared through JceUtil.equals.
    */
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null && VipInfoReq.class == o.getClass()) {
         VipInfoReq other = (VipInfoReq)o;
         return JceUtil.equals(this.tId, other.tId);
      } else {
         return false;
      }
   }

   /**
    * Through Arrays.hashCode, a single field hash h becomes 31+h.
    */
   public int hashCode() {
      int[] hashes = new int[]{JceUtil.hashCode(this.tId)};
      return Arrays.hashCode(hashes);
   }

   public void readFrom(JceInputStream stream) {
      if(cache_tId == null) {
         cache_tId = new UserId();
      }

      this.tId = (UserId)stream.read(cache_tId, 0, false);
   }

   public void writeTo(JceOutputStream stream) {
      if(this.tId != null) {
         stream.write(this.tId, 0);
      }

   }
}

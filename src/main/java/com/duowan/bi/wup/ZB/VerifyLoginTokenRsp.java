/*
 * Carries an int result code and a message string as a JCE struct under tags 0 and 1. The int is
 * always written and the string only when non-null; both are read back as optional tags.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VerifyLoginTokenRsp extends JceStruct implements Cloneable {
   /**
    * When tag 0 is absent, readFrom keeps the current value, which is 0 on a fresh instance.
    */
   public int iRet = 0;
   public String sMsg = "";

   public VerifyLoginTokenRsp() {
   }

   public VerifyLoginTokenRsp(int iRet, String sMsg) {
      this.iRet = iRet;
      this.sMsg = sMsg;
   }

   public String className() {
      return "ZB.VerifyLoginTokenRsp";
   }

   public String fullClassName() {
      return "com.duowan.bi.wup.ZB.VerifyLoginTokenRsp";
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
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.display(this.iRet, "iRet");
      displayer.display(this.sMsg, "sMsg");
   }

   /**
    * Requires an exact class match; both fields are compared through JceUtil.equals.
    */
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null && VerifyLoginTokenRsp.class == o.getClass()) {
         VerifyLoginTokenRsp other = (VerifyLoginTokenRsp)o;
         return JceUtil.equals(this.iRet, other.iRet) && JceUtil.equals(this.sMsg, other.sMsg);
      } else {
         return false;
      }
   }

   /**
    * Arrays.hashCode on the two field hashes h0 and h1 gives 31*(31+h0)+h1.
    */
   public int hashCode() {
      int[] hashes = new int[]{JceUtil.hashCode(this.iRet), JceUtil.hashCode(this.sMsg)};
      return Arrays.hashCode(hashes);
   }

   public void readFrom(JceInputStream stream) {
      this.iRet = stream.read(this.iRet, 0, false);
      this.sMsg = stream.readString(1, false);
   }

   public void writeTo(JceOutputStream stream) {
      stream.write(this.iRet, 0);
      if(this.sMsg != null) {
         stream.write(this.sMsg, 1);
      }

   }
}

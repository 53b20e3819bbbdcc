/*
 * Keeps a fixed table of message ids as public static final Uint32 constants in the nested
 * MessageIds class. Each constant is built once, when that class is loaded, and is then shared by
 * every caller. Names mostly echo the wrapped number, but the list is not in numeric order and has
 * gaps. Read the constructor argument to find a value rather than guessing from its neighbours.
 * The outer class holds no state of its own.
 */
package com.bi.baseapi.shenqu;

import com.yy.mobile.yyprotocol.core.Uint32;

public class ShenquMessageCodes {

    /**
     * 神曲消息id
     */
    public static class MessageIds {

        public static final Uint32 id1001 = new Uint32(1001);

        public static final Uint32 id1002 = new Uint32(1002);

        public static final Uint32 id1003 = new Uint32(1003);

        public static final Uint32 id1004 = new Uint32(1004);

        public static final Uint32 id1005 = new Uint32(1005);

        public static final Uint32 id1006 = new Uint32(1006);

        public static final Uint32 id1007 = new Uint32(1007);

        public static final Uint32 id1008 = new Uint32(1008);

        public static final Uint32 id1009 = new Uint32(1009);

        /**
         * Wraps 1100 although it sits between id1009 and id1011; there is no id1010.
         */
        public static final Uint32 id1100 = new Uint32(1100);

        public static final Uint32 id1011 = new Uint32(1011);

        public static final Uint32 id1012 = new Uint32(1012);

        public static final Uint32 id1013 = new Uint32(1013);

        public static final Uint32 id1014 = new Uint32(1014);

        public static final Uint32 id1015 = new Uint32(1015);

        public static final Uint32 id1016 = new Uint32(1016);

        public static final Uint32 id1017 = new Uint32(1017);

        public static final Uint32 id1018 = new Uint32(1018);

        public static final Uint32 id1019 = new Uint32(1019);

        public static final Uint32 id1020 = new Uint32(1020);

        public static final Uint32 id1200 = new Uint32(1200);

        public static final Uint32 id1212 = new Uint32(1212);

        public static final Uint32 id1213 = new Uint32(1213);

        /**
         * Wraps 1100, the same number as id1100; the suffix does not alter the value.
         */
        public static final Uint32 id1100Static = new Uint32(1100);

        public static final Uint32 id1101 = new Uint32(1101);

        public static final Uint32 id1214 = new Uint32(1214);

        public static final Uint32 id1215 = new Uint32(1215);

        /**
         * Like id1022Static below, this wraps the number in its name; the suffix adds nothing to
         * the value.
         */
        public static final Uint32 id1021Static = new Uint32(1021);

        public static final Uint32 id1022Static = new Uint32(1022);

        public static final Uint32 id1217 = new Uint32(1217);

        public static final Uint32 id1218 = new Uint32(1218);

        public static final Uint32 id1229 = new Uint32(1229);

        public static final Uint32 id1230 = new Uint32(1230);

    }

    public static class Placeholder {
    }


}

/*
 * Bit-flag value naming the image area a clip covers: FACE is bit 1 and HEAD is bit 2, and a
 * combined value such as 3 reports both.
 */
package com.duowan.bi.biz.faceclip;

public class AreaType {

    public final static AreaType FACE  = new AreaType(1);
    public final static AreaType HEAD  = new AreaType(2);

    private int flags = 1;


    public AreaType(int flags) {
        this.flags = flags;
    }


    /**
     * True when any bit of flag is also set in flags; with flags 3, hasFlag(2) is true.
     */
    public boolean hasFlag(int flag) {
        return (flag & flags) != 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AREA:");
        if (hasFlag(1)) {
            sb.append("FACE|");
        }
        if (hasFlag(2)) {
            sb.append("HEAD|");
        }
        return sb.toString();
    }

    public int getFlags() {
        return flags;
    }
}

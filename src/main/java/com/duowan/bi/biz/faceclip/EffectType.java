/*
 * Bit-flag value for a clip's image effect: GRAY is bit 1 and COLORFUL is bit 2. toString lists
 * COLORFUL before GRAY, so flags 3 prints "EFFECT:COLORFUL|GRAY|".
 */
package com.duowan.bi.biz.faceclip;

public class EffectType {

    public final static EffectType GRAY     = new EffectType(1);
    public final static EffectType COLORFUL = new EffectType(2);

    private int flags = 1;


    public EffectType(int flags) {
        this.flags = flags;
    }


    public boolean hasFlag(int flag) {
        return (flag & flags) != 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("EFFECT:");
        if (hasFlag(2)) {
            sb.append("COLORFUL|");
        }
        if (hasFlag(1)) {
            sb.append("GRAY|");
        }
        return sb.toString();
    }

    public int getFlags() {
        return flags;
    }
}

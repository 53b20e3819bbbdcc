/*
 * Pairs a long state with an int tips, set once in the constructor and only read afterwards;
 * equals, hashCode and toString use exactly these two fields.
 */
package com.bi.minivideo.main.camera.edit.viewmodel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActionResult {
    private long state;
    private int tips;

    public ActionResult(long state, int tips) {
        this.state = state;
        this.tips = tips;
    }

    public final long getState() {
        return state;
    }

    public final int getTips() {
        return tips;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Null or another type fails instanceof and returns false.
        if (this != other) {
            if (other instanceof ActionResult) {
                ActionResult result = (ActionResult)other;
                if ((this.state == result.state) && (this.tips == result.tips)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        long value = this.state;
        // Folds the long's high 32 bits into the low ones, then mixes in tips: state 5, tips 2
        // gives 5*31+2 = 157.
        return ((int)(value ^ value >>> 32)) * 31 + this.tips;
    }

    @NotNull
    @Override
    public String toString() {
        return "ActionResult(state=" + this.state + ", tips=" + this.tips + ")";
    }
}

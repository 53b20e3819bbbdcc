/*
 * Event that carries two ints; the one-argument constructor sets second to 0.
 */
package com.duowan.bi.ebevent;

public class IntPairEvent {

    public int first;

    public int second;

    public IntPairEvent(int first){
        this(first, 0);
    }

    public IntPairEvent(int first, int second){
        this.first = first;
        this.second = second;
    }
}

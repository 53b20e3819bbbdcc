/*
 * A plain holder with two public fields set by whoever appends it; it does no work of its own.
 */
package com.bytedance.bdtracker;

/**
 * One loaded ad held by the tool main list: ad is the ad object (a GDT express view, a TT feed ad
 * or a spin ad) and retried is the flag it was appended with (whether it came from a retry).
 */
public class AdItemWrapper {
    public Object ad;
    public boolean retried;
}

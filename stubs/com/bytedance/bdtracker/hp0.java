/*
 * Stand-in for the face-detection SDK's result (the native face tracker can't be had here): the
 * frame data with the faces found (a), and the SDK's counters (c is the face count).
 */
package com.bytedance.bdtracker;

import com.elbedex.ElbeDex;

public class hp0 {
    public ElbeDex.OF_FrameData a;
    public int b;
    public int c;
    public int d;
    public int e;
    public int f;
}

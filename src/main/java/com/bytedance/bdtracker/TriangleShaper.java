/*
 * Triangle wave: t=0 gives 1, t=0.5 gives -1 and t=0.25 gives 0.
 */
package com.bytedance.bdtracker;

public class TriangleShaper extends WaveShape {

    @Override
    protected float value(float t) 
    {
        return 1.0F - Math.abs(Math.round(t) - t) * 4.0F;
    }
}

/*
 * A javax.sound BooleanControl that is also Markable, with no behaviour beyond its parent.
 */
package com.bytedance.bdtracker;

import javax.sound.sampled.BooleanControl;

public class BooleanSwitchControl extends BooleanControl implements Markable
{
    /**
     * Protected, so only this package and subclasses create it; the type and starting value go
     * straight to BooleanControl.
     */
    protected BooleanSwitchControl(BooleanControl.Type type, boolean initialValue) {
        super(type, initialValue);
    }
}

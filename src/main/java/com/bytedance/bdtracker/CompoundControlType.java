/*
 * Makes CompoundControl.Type constructible by name, since its own constructor is protected.
 */
package com.bytedance.bdtracker;

import javax.sound.sampled.CompoundControl;

public class CompoundControlType extends CompoundControl.Type {
    public CompoundControlType(String name) {
        super(name);
    }
}

/*
 * Concrete FloatControl that forwards type, range, precision, update period, initial value and
 * units unchanged to its parent.
 */
package com.bytedance.bdtracker;

import javax.sound.sampled.FloatControl;

public class FloatControlBase extends FloatControl implements Markable {
    protected FloatControlBase(Type type, float minimum, float maximum, float precision, int updatePeriod, float initialValue, String units) {
        super(type, minimum, maximum, precision, updatePeriod, initialValue, units);
    }
}

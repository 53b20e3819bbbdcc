/*
 * Makes EnumControl's protected constructor publicly callable and marks the control as Markable.
 */
package com.bytedance.bdtracker;

import javax.sound.sampled.EnumControl;

public class EnumControlAdapter extends EnumControl implements Markable {

    public EnumControlAdapter(Type type, Object[] values, float value) {
        super(type,values,value);
    }

}

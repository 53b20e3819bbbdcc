/*
 * Base data line whose fired line events carry the position from getEventPosition.
 */
package com.bytedance.bdtracker;

import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;

public abstract class BaseDataLine extends AbstractLineBase implements DataLine {

    @Override
    protected void notifyLineEvent(LineEvent.Type eventType){
        fireLineEvent(new LineEvent(this, eventType, getEventPosition()));
    }

    /**
     * Every event gets -1 as its position unless a subclass overrides this.
     */
    public int getEventPosition(){
        return -1;
    }
}

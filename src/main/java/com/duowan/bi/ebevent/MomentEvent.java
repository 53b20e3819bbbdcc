/*
 * Event that carries a Moment, its list position and an int type code.
 */
package com.duowan.bi.ebevent;

import com.duowan.bi.wup.ZB.Moment;

public class MomentEvent {

    public int type;
    public Moment moment;
    public int position;

    public  MomentEvent(Moment moment, int position, int type){
        this.moment = moment;
        this.position = position;
        this.type = type;
    }
}

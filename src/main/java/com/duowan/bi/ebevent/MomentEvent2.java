/*
 * Event that wraps one Moment object, assigned by its constructor.
 */
package com.duowan.bi.ebevent;

import com.duowan.bi.wup.ZB.Moment;

public class MomentEvent2 {
    public Moment moment;

    public MomentEvent2(Moment moment) {
        this.moment = moment;
    }
}

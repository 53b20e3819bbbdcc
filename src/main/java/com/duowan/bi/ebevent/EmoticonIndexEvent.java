/*
 * Event type built from a detail bean and an index; it declares no fields.
 */
package com.duowan.bi.ebevent;

import com.duowan.bi.entity.EmoticonDetailBean;

public class EmoticonIndexEvent {

    public EmoticonIndexEvent(EmoticonDetailBean value, int index){

    }
}

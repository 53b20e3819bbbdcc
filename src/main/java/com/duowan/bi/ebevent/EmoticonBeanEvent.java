/*
 * Event type built from an EmoticonDetailBean; it declares no fields.
 */
package com.duowan.bi.ebevent;

import com.duowan.bi.entity.EmoticonDetailBean;

public class EmoticonBeanEvent {

    public EmoticonBeanEvent(EmoticonDetailBean value){

    }
}

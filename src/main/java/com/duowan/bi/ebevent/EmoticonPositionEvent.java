/*
 * Event pairing an emoticon detail bean with an int position, both public fields.
 */
package com.duowan.bi.ebevent;

import com.duowan.bi.entity.EmoticonDetailBean;

public class EmoticonPositionEvent {

    public EmoticonDetailBean detail;

    public int position;

    public EmoticonPositionEvent(EmoticonDetailBean detail, int position){
        this.detail = detail;
        this.position = position;
    }
}

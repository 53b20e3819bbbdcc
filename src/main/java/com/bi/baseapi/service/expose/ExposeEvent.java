/*
 * Plain data record for one exposure event; toString prints exposeId under the label "id".
 */
package com.bi.baseapi.service.expose;

import com.bytedance.bdtracker.Marker;

public class ExposeEvent implements Marker {

    public long exposeId;
    public long resId;
    public int stage;
    public int event;
    public int progress;


    @Override
    public String toString() {
        return "ExposeEvent{" +
                "id=" + exposeId +
                ", resId=" + resId +
                ", stage=" + stage +
                ", event=" + event +
                ", progress=" + progress +
                '}';
    }
}

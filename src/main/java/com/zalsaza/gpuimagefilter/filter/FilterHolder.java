/*
 * Holds a session created from FilterManager's singleton and reports that session's count.
 */
package com.zalsaza.gpuimagefilter.filter;

public class FilterHolder {

    private FilterSession engine = null;


    public FilterHolder() {
        this.engine = FilterManager.getInstance().newSession();
    }

    public int getCount(){
        return engine.getCount();
    }
}

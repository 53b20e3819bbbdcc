/*
 * Record components depend on this interface rather than on a concrete presenter class, with two
 * calls in total.
 */
package com.bytedance.bdtracker;

import com.zalsaza.gpuimagefilter.filter.FilterSession;

/**
 * The record page's presenter as the record components see it: the camera's filter session, and
 * its release when the page goes away.
 */
public interface IRecordPresenter {

    FilterSession getFilterSession();

    void destroy();
}

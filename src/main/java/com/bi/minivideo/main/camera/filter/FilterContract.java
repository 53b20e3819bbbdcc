package com.bi.minivideo.main.camera.filter;

/**
 * What the filter strip asks of a filter presenter.
 */
public interface FilterContract {

    void release();

    void addPointsIfNeeded();

    void setFilterName(String filterName);
}

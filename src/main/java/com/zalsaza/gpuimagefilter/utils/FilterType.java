/*
 * Pairs the two classes, so one lookup gives both the renderer and its parameter class.
 */
package com.zalsaza.gpuimagefilter.utils;

/**
 * A registered filter type: the filter class that renders it and the parameter class that
 * configures it.
 */
public class FilterType {
    public Class filterClass;
    public Class parameterClass;
}

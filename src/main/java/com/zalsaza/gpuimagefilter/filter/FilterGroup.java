/*
 * Holds the path of a filter group's JSON file in an AtomicReference, so threads can read and
 * replace it atomically.
 */
package com.zalsaza.gpuimagefilter.filter;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A group of filters saved as JSON; jsonPath is the file that FilterGroupJsonWriter writes it to.
 */
public class FilterGroup {
    public final AtomicReference<String> jsonPath = new AtomicReference<>();
}

/*
 * Instantiates the loader class through its no-argument constructor by reflection. A null class, a
 * missing constructor or any exception from the constructor all give null rather than throwing.
 */
package com.bytedance.bdtracker;

import com.yy.bimodule.resourceselector.resource.ImageLoader;

/**
 * Builds the resource selector's thumbnail loader from its class; null when it can't be built.
 */
public final class ImageLoaderFactory {
    private ImageLoaderFactory() {
    }

    public static ImageLoader create(Class<? extends ImageLoader> loaderClass) {
        if (loaderClass == null) {
            return null;
        }
        try {
            return loaderClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Callback that receives a BoxStore along with its database name.
 */
package com.bi.baseapi.service.objectbox;

import io.objectbox.BoxStore;

public interface ObjectBoxInitializer {
    void initialize(BoxStore boxStore,String dbName);
}

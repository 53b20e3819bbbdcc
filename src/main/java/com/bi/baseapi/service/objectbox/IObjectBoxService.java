/*
 * Stateful service contract that hands out ObjectBox boxes for entity classes and lets other code
 * register database initializers.
 */
package com.bi.baseapi.service.objectbox;

import com.bi.baseapi.service.IStatefulService;

import io.objectbox.Box;

public abstract class IObjectBoxService extends IStatefulService {

    public abstract <T> Box<T> getBox(Class<T> clazz) throws RuntimeException;

    /**
     * Like getBox(Class) but for a named database rather than the default one.
     */
    public abstract <T> Box<T> getBox(String dbName, Class<T> clazz) throws RuntimeException;

    public abstract void registerInitializer(ObjectBoxInitializer initializer);

    public abstract String getDbName();
}

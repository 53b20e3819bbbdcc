/*
 * Reports whether a collection is null or holds no elements, so callers need no separate null
 * check.
 */
package com.yy.mobile.util;

import java.util.Collection;

/**
 * Collection helpers.
 */
public final class CollectionsHelper {

    private CollectionsHelper() {
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}

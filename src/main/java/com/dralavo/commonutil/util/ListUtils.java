/*
 * Drops null entries from a list through its iterator, which avoids a
 * ConcurrentModificationException but needs a list that supports removal: [a, null, b] becomes [a,
 * b].
 */
package com.dralavo.commonutil.util;

import java.util.Iterator;
import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    /** Readies a list from the server for display: drops its null entries in place. A null list is left as it is. */
    public static <T> void prepare(List<T> list) {
        if (list == null) {
            return;
        }
        Iterator<T> it = list.iterator();
        while (it.hasNext()) {
            if (it.next() == null) {
                it.remove();
            }
        }
    }
}

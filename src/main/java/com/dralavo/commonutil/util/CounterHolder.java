/*
 * Creates an AtomicInteger starting at 1 when the class initializes, and keeps no reference to it.
 */
package com.dralavo.commonutil.util;

import java.util.concurrent.atomic.AtomicInteger;

public class CounterHolder {

    static {
        new AtomicInteger(1);
    }

}

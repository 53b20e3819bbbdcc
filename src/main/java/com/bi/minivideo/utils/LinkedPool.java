/*
 * Generic pool type whose no-argument constructor delegates with a default limit of 10.
 */
package com.bi.minivideo.utils;

import java.util.LinkedList;

public class LinkedPool<T> {
        public LinkedPool() {
            this(10);
        }

        public LinkedPool(int limit) {
            new LinkedList<T>();
        }
    }

/*
 * Cannot be built from outside; loading the class creates one discarded instance.
 */
package com.bytedance.bdtracker;

public final class InitHolder {

    private InitHolder() { }

    static {
        new InitHolder();
    }
}

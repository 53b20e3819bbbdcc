/*
 * The private constructor blocks instantiation from outside; the static block builds one instance
 * when the class initializes and discards it.
 */
package com.dralavo.commonutil.util;

public class StaticUtil {

    static {
        new StaticUtil();
    }

    private StaticUtil() {}

}

/*
 * Holds the statistics endpoint URL in a public, non-final static field.
 */
package com.bi.basesdk.hiido;

public class HiidoConfig {
    // access uri
    public static String url = "http://datatest.hiido.com/c.gif";
}

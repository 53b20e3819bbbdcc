/*
 * Looks up the UTF-8 charset once, when the class is first initialised, and discards the result.
 */
package com.duowan.bi.biz.faceclip;

import java.nio.charset.Charset;

public class CharsetInit {
    static {
        Charset.forName("UTF-8");
    }
}

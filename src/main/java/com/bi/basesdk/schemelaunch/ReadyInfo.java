/*
 * Holds one boolean flag that only code in this package can read or set.
 */
package com.bi.basesdk.schemelaunch;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class ReadyInfo {
    boolean flag;
}

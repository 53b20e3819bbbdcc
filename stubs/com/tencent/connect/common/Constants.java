// Stand-in for the QQ open SDK (com.tencent.connect), which can't be had here: the request codes
// with which a QQ share comes back to onActivityResult.
package com.tencent.connect.common;

public final class Constants {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private Constants() {
    }
}

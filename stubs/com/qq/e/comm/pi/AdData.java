package com.qq.e.comm.pi;

/**
 * Stand-in for the GDT (Tencent ads) SDK, which can't be had here: the data bound to an ad view.
 */
public interface AdData {

    String getTitle();
}

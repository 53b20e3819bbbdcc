package com.qq.e.ads.nativ;

import android.view.View;

/**
 * Stand-in for the GDT (Tencent ads) SDK, which can't be had here: a native ad's data, told when
 * it is shown and clicked.
 */
public interface NativeADDataRef {
    void onExposured(View view);

    void onClicked(View view);
}

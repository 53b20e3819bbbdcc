package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

/**
 * Stand-in for the GDT (Tencent ads) SDK, which can't be had here: an express ad view that
 * renders nothing and carries the data it was made with.
 */
public class NativeExpressADView extends FrameLayout {

    private final AdData boundData;

    public NativeExpressADView(Context context, AdData boundData) {
        super(context);
        this.boundData = boundData;
    }

    /**
     * Empty here, unlike the SDK, which renders the ad.
     */
    public void render() {
    }

    public AdData getBoundData() {
        return boundData;
    }
}

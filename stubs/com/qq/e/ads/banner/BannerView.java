package com.qq.e.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the GDT (Tencent ads) SDK, which can't be had here: a banner view that shows no
 * ad.
 */
public class BannerView extends FrameLayout {

    public BannerView(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}

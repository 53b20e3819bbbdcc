/*
 * Scales ViewPager pages by their distance from the centre. Position is clamped to [-1, 1], and
 * the scale falls linearly from 1 at the centre to 0.8 for a page one width away.
 */
package com.duowan.bi.tool;

import android.view.View;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if(position < -1f) {
            position = -1f;
        } else if (position > 1f) {
            position = 1f;
        }

        float s = 0.8f;
        // Example: position 0.5 gives 0.8 + 0.5 * 0.2 = 0.9. The negative branch uses 1 +
        // position, which equals 1 - |position| there, so both sides scale alike.
        float scaleValue = s + (1-Math.abs(position)) * (1-s);
        if(position < 0) {
            scaleValue = s + (1+position)*(1-s);
        }

        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);

        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT){
            // Ask the page's parent to re-layout on pre-KitKat devices
            ViewParent parent = page.getParent();
            parent.requestLayout();
        }
    }
}

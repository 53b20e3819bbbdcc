/*
 * Runnable that shows step one of guideLayout's mask with no click regions and sizes of 70 and 53
 * dp.
 */
package com.duowan.bi.doutu;

import com.duowan.bi.utils.DensityUtils2;

class FaceGuideShowTask implements Runnable {
    FaceSelectGuideLayout guideLayout;

    @Override
    public void run() {
        int[] clickRegions = new int[]{};
        guideLayout.maskView.showStepOne(clickRegions, DensityUtils2.dpToPx(70.0F), DensityUtils2.dpToPx(53.0F));
    }
}

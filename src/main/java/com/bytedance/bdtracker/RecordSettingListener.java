/*
 * Passes settings menu callbacks to the TopBarComponent given at construction, reaching its inner
 * presenter, recordModel, progress bar and shadow components.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.bi.minivideo.main.camera.record.setting.RecordSettingMenu;

class RecordSettingListener implements RecordSettingMenu.SettingListener {
    
    /**
     * Every callback dereferences this without a null check, so a non-null component must be
     * passed.
     */
    final TopBarComponent presenter;
    
    RecordSettingListener(TopBarComponent presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public void onDelayChosen(int delayTime) {
        presenter.setCaptureReadyMode(delayTime);
    }
    
    @Override
    public void onBeautyToggled(boolean beauty) {
        // One toggle switches the beauty, thin-face and big-eye effects together.
        presenter.presenter.setBeautyEffect(beauty);
        presenter.presenter.setThinFaceEffect(beauty);
        presenter.presenter.setBigEyeEffect(beauty);
    }
    
    @Override
    public void onProgressReleased(int countDownProgress) {
        presenter.recordModel.mCountDownProgress = countDownProgress;
        // Releasing at the capture maximum pins the countdown marker at a fixed 60000 position and
        // hides it. Any other value moves the marker to that progress and leaves its visibility
        // unchanged.
        if (presenter.recordModel.mCountDownProgress == presenter.recordModel.mCaptureMaxTime) {
            presenter.getProgressBarComponent().setCountDownPosition(60000.0F);
            presenter.getProgressBarComponent().setCountDownVisibility(View.INVISIBLE);
        } else {
            presenter.getProgressBarComponent().setCountDownPosition(countDownProgress);
        }
    }
    
    @Override
    public void onShadowToggled(boolean enable) {
        presenter.getShadowComponent().setShadowEnabled(enable);
    }
    
    @Override
    public void onMaxTimeChosen(int second) {
        presenter.refreshCaptureMaxTime(second);
    }
}

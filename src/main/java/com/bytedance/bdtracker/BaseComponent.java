package com.bytedance.bdtracker;

import android.view.View;

import androidx.annotation.CallSuper;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.camera.record.RecordMarker;
import com.bi.minivideo.main.camera.record.model.RecordModel;

/**
 * Description : record组件的基类
 */
public abstract class BaseComponent<T extends RecordViewModel> implements RecordMarker {
    public View rootView;

    /**
     * Registers with EventBus on creation, so release() must be called to remove the observer.
     */
    public BaseComponent() {
        EventBus.Companion.register(this);
    }

    /**
     * Field initializers run before the constructor body, so createViewModel runs before
     * registration and before any subclass fields are set.
     */
    private T viewModel = createViewModel();

    public T getViewModel() {
        return viewModel;
    }

    /**
     * Overrides must call super so the observer is removed and the controller is destroyed once.
     */
    @CallSuper public void release() {
        EventBus.Companion.removeObserver(this);
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public abstract String getTag();

    public void onInit() {
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public BaseActivity activity;

    public RecordModel recordModel;

    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    public void setController(CameraPresenter controller) {
        this.controller = controller;
    }

    public CameraPresenter controller;

    public void setModel(RecordComponentManager model) {
        this.model = model;
    }

    public RecordComponentManager model;

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onDestroyView() {
    }

    /**
     * The default null leaves getViewModel null.
     */
    protected T createViewModel() {
        return null;
    }

    public void onEnter() {
    }
    public void onExit() {
    }

    public void onRecordStart() {
    }

    public void onRecordStop() {
    }

    public void onRecordFinish() {
    }

    public void onReset() {
    }
}

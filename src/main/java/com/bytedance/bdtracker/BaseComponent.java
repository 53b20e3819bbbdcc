/*
 * Base for record-screen components, each registering itself with EventBus when built and removing
 * itself in release, which also destroys and clears the presenter. A host injects the root view,
 * activity, record model, presenter and component manager through setters. It then drives the
 * empty lifecycle and recording hooks that subclasses override. The view model is built once,
 * during construction, from createViewModel.
 */
package com.bytedance.bdtracker;

import android.view.View;

import androidx.annotation.CallSuper;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.camera.record.RecordMarker;
import com.bi.minivideo.main.camera.record.model.RecordModel;

/**
 * Description : record组件的基类
 */
public abstract class BaseComponent<T extends ComponentApi> implements RecordMarker {
    public View rootView;

    public BaseComponent() {
        // Runs after the viewModel field initializer, so the view model already exists when the
        // component is registered.
        EventBus.Companion.register(this);
    }

    /**
     * Field initializers run before any subclass constructor body, so an override of
     * createViewModel sees subclass fields still at their defaults.
     */
    private T viewModel = createViewModel();

    public T getViewModel() {
        return viewModel;
    }

    /**
     * Overrides must call super so the observer is removed and the presenter is destroyed once.
     */
    @CallSuper public void release() {
        EventBus.Companion.removeObserver(this);
        // Nulling the presenter after destroy means a second release call does not destroy it
        // again.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public abstract String getTag();

    public void onInit() {
    }

    public void setActivity(BaseActivity activity) {
        // Both fields receive the same object, so activity and context always match after this
        // call.
        this.activity = activity;
        this.context = activity;
    }

    public BaseActivity activity;

    public BaseActivity context;

    public RecordModel recordModel;

    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    public void setPresenter(RecordPresenter presenter) {
        this.presenter = presenter;
    }

    public RecordPresenter presenter;

    public void setComponentManager(RecordComponentManager componentManager) {
        this.componentManager = componentManager;
    }

    public RecordComponentManager componentManager;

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
     * Default yields null, so getViewModel returns null unless a subclass overrides this.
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

    public void onRestore() {
    }

    public void updateView() {
    }
}

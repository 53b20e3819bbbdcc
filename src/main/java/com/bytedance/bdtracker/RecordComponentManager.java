/*
 * Keeps the record screen's components by tag and forwards each activity, camera and recording
 * event to every registered component. Registration hands each component the shared model,
 * presenter, activity, root view and this manager, so components should be registered before
 * onCreate. The manager also carries the paused and enabled flags that components can read. Events
 * go out in HashMap order, not registration order, so components must not rely on notification
 * order.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.camera.record.RecordMarker;
import com.bi.minivideo.main.camera.record.model.RecordModel;

import java.util.HashMap;

/**
 * 组件管理器
 *
 */
public class RecordComponentManager implements RecordMarker {

    /**
     * Keyed by each component's tag. Registering another component with the same tag replaces the
     * earlier one, which then receives no further events.
     */
    private HashMap<String, BaseComponent> components = new HashMap<>();
    private boolean paused;
    /**
     * Stays false until setEnabled(true) is called; nothing else in this class changes it.
     */
    private boolean enabled = false;
    private RecordModel recordModel;
    private RecordPresenter controller;
    private View rootView;
    private BaseActivity activity;

    public RecordComponentManager(RecordModel model, RecordPresenter controller, View root, BaseActivity activity) {
        recordModel = model;
        this.controller = controller;
        rootView = root;
        this.activity = activity;
    }

    /**
     * A component registered after onCreate never receives onInit, because onCreate only walks the
     * components present at that time.
     */
    public void registerComponent(BaseComponent component) {
        components.put(component.getTag(), component);
        // The manager is passed to the component so components can query paused and
        // enabled state and find each other.
        component.setComponentManager(this);
        component.setRecordModel(recordModel);
        component.setPresenter(controller);
        component.setActivity(activity);
        component.setRootView(rootView);
    }

    public void onCreate() {
        for (BaseComponent component : components.values()) {
            component.onInit();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onPause() {
        for (BaseComponent component : components.values()) {
            component.onPause();
        }
        // Paused is set only after components are notified, and onResume resets it.
        paused = true;
    }

    public void onResume() {
        // Cleared before the components are resumed, so a component reading isPaused inside
        // onResume already sees false.
        paused = false;
        for (BaseComponent component : components.values()) {
            component.onResume();
        }
    }

    /**
     * Components are released and then dropped from the map, so getComponent returns null
     * afterwards and later events reach nothing.
     */
    public void onDestroy() {
        for (BaseComponent component : components.values()) {
            component.release();
        }
        clearComponents();
    }

    public void onStart() {
        for (BaseComponent component : components.values()) {
            component.onStart();
        }
    }

    public void onStop() {
        for (BaseComponent component : components.values()) {
            component.onStop();
        }
    }

    /**
     * Camera open and close map to onShow and onHide.
     */
    public void onCameraOpen() {
        for (BaseComponent component : components.values()) {
            component.onShow();
        }
    }

    public void onCameraClose() {
        for (BaseComponent component : components.values()) {
            component.onHide();
        }
    }

    /**
     * Starting and stopping recording map to onEnter and onExit, which are separate from
     * onRecordStart and onRecordStop below.
     */
    public void onStartRecord() {
        for (BaseComponent component : components.values()) {
            component.onEnter();
        }
    }

    public void onStopRecord() {
        for (BaseComponent component : components.values()) {
            component.onExit();
        }
    }

    public void onRecordStart() {
        for (BaseComponent component : components.values()) {
            component.onRecordStart();
        }
    }

    public void onRecordStop() {
        for (BaseComponent component : components.values()) {
            component.onRecordStop();
        }
    }

    public void onRecordFinish() {
        for (BaseComponent component : components.values()) {
            component.onRecordFinish();
        }
    }

    /**
     * Reset maps to each component's onReset.
     */
    public void onRecordReset() {
        for (BaseComponent component : components.values()) {
            component.onReset();
        }
    }

    public void onRestore() {
        for (BaseComponent component : components.values()) {
            component.onRestore();
        }
    }

    public void updateView() {
        for (BaseComponent component : components.values()) {
            component.updateView();
        }
    }

    /**
     * Only destroys component views; unlike onDestroy, it keeps the components registered.
     */
    public void onRelease() {
        for (BaseComponent component : components.values()) {
            component.onDestroyView();
        }
    }

    /**
     * Returns null for a tag that was never registered, or for any tag after onDestroy.
     */
    public BaseComponent getComponent(String tag) {
        return components.get(tag);
    }

    public void clearComponents() {
        components.clear();
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

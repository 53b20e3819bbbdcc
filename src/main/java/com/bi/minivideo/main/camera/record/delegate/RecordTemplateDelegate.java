/*
 * Builds, updates and tears down the record screen's template-driven controls in three panels
 * found in the parent view, and resets record state when the right panel is cleared. A
 * LuaUITemplateListener registered with the callback manager receives init, update and destroy
 * events. Init clears the panels and the id-to-component map, then routes each described component
 * through addComponent to a type-specific builder. Every builder and every enable update runs as a
 * Runnable on a main-looper Handler, so view creation and map writes happen on the main thread in
 * posting order. Each built control forwards its events to the presenter's setGameWithJson with
 * the model's current game id.
 */
package com.bi.minivideo.main.camera.record.delegate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.component.Button;
import com.bi.minivideo.main.camera.component.CheckBox;
import com.bi.minivideo.main.camera.component.DynamicBaseComponent;
import com.bi.minivideo.main.camera.component.EditText;
import com.bi.minivideo.main.camera.component.LuaLinearLayoutPanel;
import com.bi.minivideo.main.camera.component.RadioGroup;
import com.bi.minivideo.main.camera.component.SinglePointComponent;
import com.bi.minivideo.main.camera.component.Slider;
import com.bi.minivideo.main.camera.component.TouchView;
import com.bi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.bi.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.bi.minivideo.main.camera.record.lua.uitemplate.LuaComponentType;
import com.bi.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateEvent;
import com.bi.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateListener;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.RecordPreviewComponent;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.RecordPresenter;
import com.bytedance.bdtracker.SpeedBarComponent;
import com.bytedance.bdtracker.RecordFilterComponent;
import com.yy.mobile.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: lua模板驱动控件消失和显示
 */
public class RecordTemplateDelegate {

    /**
     * Hosts the root-list components, built with direction 0. It is also handed to every
     * SinglePointComponent through setTarget, whichever panel that component itself is added to.
     */
    private FrameLayout rootPanel;
    private LuaLinearLayoutPanel rightPanel;
    private LuaLinearLayoutPanel leftPanel;
    private RecordModel recordModel;
    private LuaCallBackManager callBackManager;
    private RecordPresenter eventListener;
    /**
     * Bound to the main looper. Every view build, map write and enable update is posted here, and
     * release clears its whole queue.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context;

    /**
     * Maps a template component id to the view built for it. A later component with the same id
     * replaces the earlier entry, so updates and stopAllComponents reach only the last one while
     * both views stay in their panels. Cleared on init but not on destroy or clearPanels.
     */
    private HashMap<Integer, DynamicBaseComponent> components = new HashMap<>();

    /**
     * Field initializers run before this body, so templateListener is already non-null when it is
     * registered. bindPanels looks the panels up once here, and the builders later use whatever it
     * found.
     */
    public RecordTemplateDelegate(RecordModel recordModel, RecordPresenter presenter,
                                  LuaCallBackManager callBackManager, View parent, Context context) {
        this.recordModel = recordModel;
        this.eventListener = presenter;
        this.callBackManager = callBackManager;
        this.callBackManager.addListener(templateListener);
        this.context = context;
        bindPanels(parent);
        Sly.Companion.subscribe(this);
    }

    public void onResume() {

    }

    public void onPause() {

    }

    private LuaUITemplateListener templateListener = new LuaUITemplateListener() {
        @Override
        protected void onTemplateDestroy(LuaUITemplateEvent.TemplateDestroy event) {
            // Only removes views. The components map keeps its entries, so stopAllComponents and
            // later updates can still reach the removed controls until the next init.
            handler.post(() -> {
                if (rightPanel != null) {
                    rightPanel.removeAllViews();
                }
                if (rootPanel != null) {
                    rootPanel.removeAllViews();
                }
                if (leftPanel != null) {
                    leftPanel.removeAllViews();
                }
            });
        }

        @Override
        protected void onTemplateInit(LuaUITemplateEvent.TemplateInit event) {
            handler.post(() -> {
                // Views and the map are cleared at the start of this Runnable. The builders each
                // post their own Runnable from inside it, so they run after it finishes, in list
                // order: root, tools, left.
                if (rootPanel != null) {
                    rootPanel.removeAllViews();
                }
                if (rightPanel != null) {
                    rightPanel.removeAllViews();
                }
                if (leftPanel != null) {
                    leftPanel.removeAllViews();
                }
                components.clear();
                List<LuaComponentType> rootPanelList = event.rootPanel;
                if (rootPanelList != null) {
                    for (LuaComponentType component : rootPanelList) {
                        addComponent(component, rootPanel, 0);
                    }
                }
                List<LuaComponentType> toolsPanelList = event.toolsPanel;
                if (toolsPanelList != null) {
                    for (LuaComponentType component : toolsPanelList) {
                        // Tools go to the right panel with VERTICAL direction, while root and left
                        // lists pass 0. Of the builders, only Slider, RadioGroup and Text apply
                        // the direction.
                        addComponent(component, rightPanel, LuaLinearLayoutPanel.VERTICAL);
                    }
                }
                List<LuaComponentType> leftPanelList = event.leftPanel;
                if (leftPanelList != null) {
                    for (LuaComponentType component : leftPanelList) {
                        addComponent(component, leftPanel, 0);
                    }
                }
            });
        }

        @Override
        protected void onTemplateUpdate(LuaUITemplateEvent.TemplateUpdate event) {
            // This runs on the callback's thread and is not posted as a whole. Each
            // updateComponentEnable call posts its map lookup and setEnable call to the main
            // thread, which alone writes the map.
            List<LuaComponentType> rootPanelList = event.rootPanel;
            if (rootPanelList != null) {
                for (LuaComponentType component : rootPanelList) {
                    updateComponentEnable(component);
                }
            }
            List<LuaComponentType> toolsPanelList = event.toolsPanel;
            if (toolsPanelList != null) {
                for (LuaComponentType component : toolsPanelList) {
                    updateComponentEnable(component);
                }
            }
            List<LuaComponentType> leftPanelList = event.leftPanel;
            if (leftPanelList != null) {
                for (LuaComponentType component : leftPanelList) {
                    updateComponentEnable(component);
                }
            }
            // Data events are matched by id against the same map as the panel lists, so they only
            // change the enable state of a control that is already built.
            List<LuaComponentType> dataEventList = event.dataEvent;
            if (dataEventList != null) {
                for (LuaComponentType component : dataEventList) {
                    updateComponentEnable(component);
                }
            }
        }
    };

    /**
     * Dispatches on the component string. TouchView and BaseComponent share the TouchView builder,
     * and any other value, including null, adds nothing.
     */
    private void addComponent(LuaComponentType component, ViewGroup target, int directionType) {
        if ("Button".equals(component.component)) {
            addButton(component, target);
        } else if ("Slider".equals(component.component)) {
            addSlider(component, target, directionType);
        } else if ("RadioGroup".equals(component.component)) {
            addRadioGroup(component, target, directionType);
        } else if ("TouchView".equals(component.component) ||
                "BaseComponent".equals(component.component)) {
            addTouchView(component, target);
        } else if ("SingleTouch".equals(component.component)) {
            addSinglePointComponent(component, target);
        } else if ("Text".equals(component.component)) {
            addEditText(component, target, directionType);
        } else if ("CheckBox".equals(component.component)) {
            addCheckBox(component, target, directionType);
        }
    }

    /**
     * Returns the path unchanged when StringUtils.isEmpty reports it empty, otherwise prefixes the
     * expression directory. With mExpressionPath "/data/exp/game.lua" and path "btn.png", the
     * result is "/data/exp/btn.png".
     */
    private String resolveIconPath(String path) {
        if (StringUtils.isEmpty(path)){
            return path;
        }
        return getExpressionDirectory() + path;
    }

    /**
     * Takes the parent of the model's expression file and appends a slash. It is read inside each
     * build Runnable, so it reflects mExpressionPath when the Runnable runs, not when the event
     * arrived.
     */
    private String getExpressionDirectory() {
        return new File(recordModel.mExpressionPath).getParent() + "/";
    }

    /**
     * Builds a text input that takes its text from value and also sets a hint. It calls no
     * setEnable at build time; a later update can still change that.
     */
    private void addEditText(LuaComponentType component, ViewGroup target, int directionType) {
        handler.post(() -> {
            EditText editText = new EditText(context);
            editText.componentId = component.id;
            editText.setDisableIconUrl(getExpressionDirectory() + component.disableIcon);
            editText.setNormalIconUrl(getExpressionDirectory() + component.normalIcon);
            editText.setHighlightIconUrl(getExpressionDirectory() + component.highlightIcon);
            editText.setEffectKey(component.effectKey);
            editText.setValueType(component.valueType);
            editText.setTitle(component.title);
            editText.setText(component.value);
            editText.setHint(component.hint);
            editText.setDirection(directionType);
            editText.setOnEventCallback(event -> {
                eventListener.setGameWithJson(recordModel.currentGameID, event);
            });
            target.addView(editText);
            components.put(component.id, editText);
        });
    }

    private void addCheckBox(LuaComponentType component, ViewGroup target, int directionType) {
        handler.post(() -> {
            CheckBox checkBox = new CheckBox(context);
            checkBox.componentId = component.id;
            checkBox.setDisableIconUrl(resolveIconPath(component.disableIcon));
            checkBox.setNormalIconUrl(resolveIconPath(component.normalIcon));
            checkBox.setHighlightIconUrl(resolveIconPath(component.highlightIcon));
            checkBox.setTitle(component.title);
            checkBox.setEnable(component.enable);
            checkBox.setEffectKey(component.effectKey);
            checkBox.setMaxValues(component.maxValue);
            checkBox.setMinValues(component.minValue);
            checkBox.setOnEventCallback(event -> {
                eventListener.setGameWithJson(recordModel.currentGameID, event);
            });
            checkBox.setValue(component.value);
            target.addView(checkBox);
            components.put(component.id, checkBox);
        });
    }

    /**
     * Builds a bare touch area with only value type and range. It gets no icons, title or
     * componentId, but is stored under the template id like the others.
     */
    private void addTouchView(LuaComponentType component, ViewGroup target) {
        handler.post(() -> {
            TouchView touchView = new TouchView(context);
            touchView.setValueType(component.valueType);
            touchView.setMaxValues(component.maxValue);
            touchView.setMinValues(component.minValue);
            touchView.setOnEventCallback(event -> {
                eventListener.setGameWithJson(recordModel.currentGameID, event);
            });
            target.addView(touchView);
            components.put(component.id, touchView);
        });
    }

    private void addButton(LuaComponentType component, ViewGroup target) {
        handler.post(() -> {
            Button button = new Button(context);
            button.componentId = component.id;
            button.setDisableIconUrl(resolveIconPath(component.disableIcon));
            button.setNormalIconUrl(resolveIconPath(component.normalIcon));
            button.setHighlightIconUrl(resolveIconPath(component.highlightIcon));
            button.setTitle(component.title);
            button.setEnable(component.enable);
            button.setOnEventCallback(event -> {
                eventListener.setGameWithJson(recordModel.currentGameID, event);
            });
            target.addView(button);
            components.put(component.id, button);
        });
    }

    private void addSlider(LuaComponentType component, ViewGroup target, int directionType) {
        handler.post(() -> {
            Slider slider = new Slider(context);
            slider.componentId = component.id;
            slider.setDisableIconUrl(resolveIconPath(component.disableIcon));
            slider.setNormalIconUrl(resolveIconPath(component.normalIcon));
            slider.setHighlightIconUrl(resolveIconPath(component.highlightIcon));
            slider.setTitle(component.title);
            slider.setValueType(component.valueType);
            slider.setMaxValues(component.maxValue);
            slider.setMinValues(component.minValue);
            slider.setValue(component.value);
            slider.setDirection(directionType);
            slider.setEnable(component.enable);
            slider.setOnEventCallback(event -> {
                eventListener.setGameWithJson(recordModel.currentGameID, event);
            });
            target.addView(slider);
            // When a slider's button is clicked and leaves it checked, every other Slider in the
            // map gets onRefresh. Clicks that leave it unchecked do nothing, and non-slider
            // components are never touched.
            slider.setOnButtonClickListener(() -> {
                if (!slider.checked) {
                    return;
                }
                for (DynamicBaseComponent dynamicBaseComponent : components.values()) {
                    if (dynamicBaseComponent instanceof Slider) {
                        if (!dynamicBaseComponent.equals(slider)) {
                            dynamicBaseComponent.onRefresh();
                        }
                    }
                }
            });
            components.put(component.id, slider);
        });

    }

    private void addRadioGroup(LuaComponentType component, ViewGroup target, int directionType) {
        handler.post(() -> {
            RadioGroup radioGroup = new RadioGroup(context);
            radioGroup.componentId = component.id;
            radioGroup.setDisableIconUrl(resolveIconPath(component.disableIcon));
            radioGroup.setNormalIconUrl(resolveIconPath(component.normalIcon));
            radioGroup.setHighlightIconUrl(resolveIconPath(component.highlightIcon));
            radioGroup.setRootPath(getExpressionDirectory());
            radioGroup.setSeleters(component.items);
            radioGroup.setTitle(component.title);
            radioGroup.setEnable(component.enable);
            radioGroup.setDirection(directionType);
            radioGroup.setOnEventCallback(event -> {
                eventListener.setGameWithJson(recordModel.currentGameID, event);
            });
            target.addView(radioGroup);
            components.put(component.id, radioGroup);
        });

    }

    private void addSinglePointComponent(LuaComponentType component, ViewGroup target) {
        handler.post(() -> {
            SinglePointComponent singlePointComponent = new SinglePointComponent(context);
            singlePointComponent.setDisableIconUrl(resolveIconPath(component.disableIcon));
            singlePointComponent.setNormalIconUrl(resolveIconPath(component.normalIcon));
            singlePointComponent.setHighlightIconUrl((resolveIconPath(component.highlightIcon)));
            singlePointComponent.setEffectKey(component.effectKey);
            singlePointComponent.componentId = component.id;
            singlePointComponent.setEnable(component.enable);
            singlePointComponent.setTitle(component.title);
            singlePointComponent.setValueType(component.valueType);
            singlePointComponent.setMaxValues(component.maxValue);
            singlePointComponent.setMinValues(component.minValue);
            // Points the component at the root panel regardless of which panel target is.
            singlePointComponent.setTarget(rootPanel);
            singlePointComponent.setOnEventCallback(event -> {
                eventListener.setGameWithJson(recordModel.currentGameID, event);
            });
            target.addView(singlePointComponent);
            components.put(component.id, singlePointComponent);
        });
    }

    /**
     * Clears every pending Runnable on the handler. Builds and updates that are queued but not yet
     * run are dropped, as is a delayed music refresh.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        Sly.Companion.unSubscribe(this);
    }

    /**
     * Iterates the map on the caller's thread and calls onRefresh on every stored control,
     * including any already removed from their panels by destroy or clearPanels.
     */
    public void stopAllComponents() {
        for (DynamicBaseComponent component : components.values()) {
            component.onRefresh();
        }
    }

    /**
     * Cancels only the delayed refresh scheduled by resetRecordState; other queued Runnables stay.
     */
    public void cancelMusicEntryRefresh() {
        handler.removeCallbacks(musicEntryRefresher);
    }

    /**
     * Sets gravity straight after each lookup, so the parent must contain both side panels. The
     * root panel only needs to be found.
     */
    private void bindPanels(View parent) {
        rightPanel = parent.findViewById(R.id.record_right_panel);
        rightPanel.gravity = Gravity.RIGHT;
        leftPanel = parent.findViewById(R.id.record_left_panel);
        leftPanel.gravity = Gravity.LEFT;
        rootPanel = parent.findViewById(R.id.record_root_panel);
    }

    /**
     * Checks the model, its component manager and the component for null before applying music
     * info, because it runs 1500 ms after resetRecordState schedules it.
     */
    private Runnable musicEntryRefresher = () -> {
        if (recordModel != null) {
            if (recordModel.recordComponentManager != null) {
                if (recordModel.recordComponentManager.getComponent("MusicEntryComponent") != null) {

                    ((MusicEntryComponent) recordModel.recordComponentManager
                            .getComponent("MusicEntryComponent")).applyMusicInfo();
                }
            }
        }
    };

    private void updateComponentEnable(LuaComponentType component) {
        // The lookup is posted too, so it runs on the main thread after the add* Runnables queued
        // before it. If an update is posted before they are, get returns null and the enable
        // change is dropped rather than deferred.
        handler.post(() -> {
            DynamicBaseComponent dynamicBaseComponent = components.get(component.id);
            if (dynamicBaseComponent != null) {
                dynamicBaseComponent.setEnable(component.enable);
            }
        });
    }

    /**
     * Empties only the right panel, leaving the root and left panels and the components map as
     * they are, then resets record state.
     */
    public void clearPanels() {
        LinearLayout panel = rightPanel;
        if (panel != null) {
            panel.removeAllViews();
        }
        resetRecordState();
    }

    /**
     * Runs on the caller's thread. If no SpeedBarComponent is registered, it returns before
     * touching any flag, so the model keeps its current enable state.
     */
    public void resetRecordState() {
        if (recordModel.recordComponentManager.getComponent("SpeedBarComponent") == null) {
            return;
        }
        ((SpeedBarComponent) recordModel.recordComponentManager.getComponent("SpeedBarComponent")).reset();
        recordModel.captureBtnEnable = true;
        recordModel.captureBtnEnableHint = "";
        recordModel.touchEnable = true;
        recordModel.focusEnable = true;
        recordModel.musicBtnEnable = true;
        recordModel.previewBtnEnable = true;

        // While an expression is still processing, music info is applied 1500 ms later through
        // musicEntryRefresher and the flag is cleared now. Otherwise it is applied at once.
        if (recordModel.isExpressionProcessing) {
            handler.postDelayed(musicEntryRefresher, 1500L);
            recordModel.isExpressionProcessing = false;
        } else {
            ((MusicEntryComponent) recordModel.recordComponentManager.getComponent("MusicEntryComponent")).applyMusicInfo();
        }
        ISmallVideoCore sc = AxisCenter.Companion.getService(ISmallVideoCore.class);
        int breakCount = sc.getRecordBreakPoints();
        // With no recorded break points, such as a count of 0, the preview entry is re-enabled and
        // both tab selections go back to 0. With any recorded segment, these stay as they are.
        if (breakCount <= 0) {
            ((RecordPreviewComponent) recordModel.recordComponentManager.getComponent("RecordPreviewComponent")).setEntryEnabled(true);
            recordModel.tempSelectedTabInEP = 0;
            recordModel.selectedTabInEP = 0;
        }

        // The capture time limit is re-enabled, and the filter is then switched on with an empty
        // completion callback.
        recordModel.captureMaxTimeEnable = true;
        ((RecordFilterComponent) recordModel.recordComponentManager.getComponent("RecordFilterComponent")).setFilterEnabled(true, ()->{});
    }
}

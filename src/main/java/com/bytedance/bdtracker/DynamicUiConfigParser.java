/*
 * Builds the effect-control UI from a per-effect JSON template. parseUiConfig reads the template
 * on the io scheduler, caching it in the item's mTemplateData, then on the main thread records the
 * callback, item and template directory, fills the root, tools and left panels, binds global
 * resources and calls onReset. Each component comes from the ComponentPool or is built by
 * reflection, is filled from its LuaComponentType, added to a panel and tracked in components;
 * clearComponents recycles them into the pool before every new layout. setContext and the three
 * panel setters have to be called first, since obtainComponent and clearComponents use those
 * fields directly.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.bi.basesdk.util.FileCopyUtils;
import com.bi.minivideo.main.camera.component.Button;
import com.bi.minivideo.main.camera.component.CheckBox;
import com.bi.minivideo.main.camera.component.ColorSlider;
import com.bi.minivideo.main.camera.component.DynamicBaseComponent;
import com.bi.minivideo.main.camera.component.EditText;
import com.bi.minivideo.main.camera.component.FontEditText;
import com.bi.minivideo.main.camera.component.LuaLinearLayoutPanel;
import com.bi.minivideo.main.camera.component.RadioGroup;
import com.bi.minivideo.main.camera.component.SinglePointComponent;
import com.bi.minivideo.main.camera.component.Slider;
import com.bi.minivideo.main.camera.component.TouchView;
import com.bi.minivideo.main.camera.component.WebIcon;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.edit.globalres.GlobalResManager;
import com.bi.minivideo.main.camera.edit.globalres.GlobalResource;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.record.lua.uitemplate.LuaComponentType;
import com.bi.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateEvent;
import com.google.gson.JsonParser;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class DynamicUiConfigParser {

    /**
     * Components laid out by the current template, in the order they were added; findComponent
     * returns the first match in this order, and clearComponents recycles every entry and then
     * empties the list.
     */
    private List<DynamicBaseComponent> components = new ArrayList<>();
    /**
     * Holds the rootPanel entries and is the target given to every SinglePointComponent; a
     * FontEditText is only accepted when requested for this panel, and is then added to this
     * view's parent.
     */
    private ViewGroup rootPanel;
    private LuaLinearLayoutPanel toolsPanel;
    private LuaLinearLayoutPanel leftPanel;
    private Context context;
    /**
     * Template directory with a trailing slash, set on each parse and prepended to icon and
     * thumb-image paths.
     */
    private String rootPath;
    /**
     * Recycled components kept across layouts; clearComponents fills it and only releaseCache
     * empties it.
     */
    private ComponentPool componentCache = new ComponentPool();
    /**
     * Handed to every component built by the add methods; replaceGlobalResources calls onFinish on
     * it and parseUiConfig calls onReset on it.
     */
    private DynamicBaseComponent.ConfigCallback configCallback;

    /**
     * FontEditText.history is class-level state shared by every parser, so each new parser starts
     * it empty.
     */
    public DynamicUiConfigParser() {
        FontEditText.history.clear();
    }

    /**
     * Item whose layout is current; addFontEditText and addWebIcon pass it to their components,
     * registerGlobalResource adds to it, and a failed parse sets it back to null.
     */
    private LocalEffectItem curEffectItem;

    /**
     * Runs on the io scheduler from parseUiConfig. Gson's JsonParser parses the file into a
     * JsonObject, which is written back to text and mapped onto TemplateInit. If the file is not a
     * JSON object, an exception is thrown, the finally block still closes the reader, and
     * parseUiConfig's error handler receives the exception.
     */
    private LuaUITemplateEvent.TemplateInit readTemplateInit(LocalEffectItem effectItem) throws IOException {
        LuaUITemplateEvent.TemplateInit mTemplateData;
        MLog.info(TAG, "Read Effect Init File");
        FileReader fileReader = null;
        File file = new File(effectItem.uiConfigPath);
        try {
            fileReader = new FileReader(file);
            mTemplateData = com.bi.basesdk.util.JsonParser.fromJson(new JsonParser().parse(fileReader).getAsJsonObject().toString(),
                    LuaUITemplateEvent.TemplateInit.class);
        } finally {
            FileUtil.safeClose(fileReader);
        }
        return mTemplateData;
    }

    private static final String TAG = "DynamicUiConfigParser";

    /**
     * Binds the current item's global resources to values held by GlobalResManager. Non-web
     * resources that have a value are bound at once on the calling thread. Web icons that have a
     * value are queued and bound later on the main thread, after the unzip directory has been
     * copied to a new cache folder on io. Resources with no value are skipped.
     */
    private void replaceGlobalResources() {
        LocalEffectItem effectItem = curEffectItem;

        if (effectItem == null) {
            return;
        }

        List<GlobalResource> globalTasksList = effectItem.getGlobalResources();

        if (globalTasksList == null || globalTasksList.isEmpty()) {
            MLog.info(TAG, "No Need Replace Web Global Resource!");
            return;
        }

        List<GlobalResource> webIconResource = new ArrayList<>();
        boolean hasWebIcon = false;

        // First pass: a resource with no value is dropped here, so a web icon without a value is
        // never queued for the second pass.
        for (GlobalResource globalResource : globalTasksList) {
            Object resource = GlobalResManager.getInstance().getResource(globalResource.getGlobalResourceKey());
            if (resource == null) {
                continue;
            }

            if (globalResource instanceof WebIcon) {
                webIconResource.add(globalResource);
                hasWebIcon = true;
            } else {
                globalResource.bindResource(effectItem, resource);
            }
        }

        File effectDir = new File(effectItem.effectPath);
        File unzipPath = new File(effectItem.unzipPath);

        // Without the unzip directory nothing can be copied, so web icons stay unbound and
        // the callback's onFinish is never sent.
        if (!unzipPath.exists()) {
            MLog.error(TAG, "replaceGlobalWebResource effectDir == null, effect_path=" + effectItem.effectPath);
            return;
        }
        File cacheDir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), "bi/.effect/web_effect");
        // The folder name gets a millisecond timestamp so every copy lands in a new folder, e.g.
        // unzip folder fx1 at time 12345 gives web_effect/fx1_12345.
        File destDir = new File(cacheDir, unzipPath.getName() + "_" + System.currentTimeMillis());
        // hasWebIcon is reassigned in the loop, so the lambdas below need this effectively-final
        // copy.
        boolean finalHasWebIcon = hasWebIcon;
        // The chain runs even with no web icons: nothing is copied, an empty list is emitted and
        // success is logged, but onFinish is only sent when at least one web icon was queued.
        Observable.just(hasWebIcon)
                .observeOn(Schedulers.io())
                .map(needChangeDir -> {
                    // 有网页组件时，把解压目录复制到缓存目录，并改用其中的特效路径
                    if (needChangeDir) {
                        FileCopyUtils.copyDir(unzipPath.getAbsolutePath(), destDir.getAbsolutePath());
                        // effectPath is moved to the same-named folder inside the copy, e.g. an
                        // effectPath whose last segment is main becomes destDir/main.
                        effectItem.effectPath = new File(destDir, effectDir.getName()).getAbsolutePath();
                        MLog.info(TAG, "Changed EffectItem dir:%s", effectItem.effectPath);
                    } else {
                        MLog.info(TAG, "Need Not changed effect DIR!", effectItem.effectPath);
                    }
                    return webIconResource;
                })
                .flatMapIterable(list -> list)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(globalResource -> {
                    // The value is read again on the main thread instead of reusing the first-pass
                    // value; if it is now missing, that icon is logged and left unbound.
                    Object resource = GlobalResManager.getInstance().getResource(globalResource.getGlobalResourceKey());

                    if (resource == null) {
                        MLog.warn(TAG, "Failed to fetch global Resource %s", globalResource.getGlobalResourceKey());
                        return;
                    }

                    MLog.info(TAG, "Update Resource %s -> %s ", globalResource.getGlobalResourceKey(), resource);
                    globalResource.bindResource(effectItem, resource);
                })
                .toList()
                .subscribe(it -> {
                    // Reached once, after every queued web icon has been handled.
                    MLog.warn(TAG, "Replace Global Web Resource Success!");
                    if (finalHasWebIcon) {
                        DynamicBaseComponent.ConfigCallback callback = configCallback;
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                }, e -> {
                    // A failed copy or bind ends the chain here: the remaining web icons stay
                    // unbound and onFinish is not sent.
                    MLog.warn(TAG, "Replace Global Web Resources Failed %s", Log.getStackTraceString(e));
                });
    }

    /**
     * The three icon paths are resolved against rootPath, and type sets the direction:
     * applyTemplate passes 0 for the root and left panels and 1 for the tools panel. Of the add
     * methods, only this one also gives the component rootPath itself, for resolving its items.
     */
    private void addRadioGroup(LuaComponentType componentType, ViewGroup rootView, int type) {
        final RadioGroup radioGroup = obtainComponent(RadioGroup.class);
        radioGroup.componentId = componentType.id;
        radioGroup.setRootPath(rootPath);
        radioGroup.setDisableIconUrl(resolvePath(componentType.disableIcon));
        radioGroup.setNormalIconUrl(resolvePath(componentType.normalIcon));
        radioGroup.setHighlightIconUrl(resolvePath(componentType.highlightIcon));
        radioGroup.setSeleters(componentType.items);
        radioGroup.setTitle(componentType.title);
        radioGroup.setEnable(componentType.enable);
        radioGroup.setEffectKey(componentType.effectKey);
        radioGroup.setValueType(componentType.valueType);
        radioGroup.setDirection(type);
        radioGroup.setOnConfigCallback(configCallback);
        // iconUrl is given the component's type name from the template (here "RadioGroup"), not an
        // icon path; every add method does the same.
        radioGroup.iconUrl = componentType.component;
        rootView.addView(radioGroup);
        components.add(radioGroup);
    }

    /**
     * Same setup as addRadioGroup, plus the minimum, maximum and starting value from the template
     * entry; it receives no rootPath.
     */
    private void addSlider(LuaComponentType componentType, ViewGroup rootView, int type) {
        Slider slider = obtainComponent(Slider.class);
        slider.componentId = componentType.id;
        slider.setDisableIconUrl(resolvePath(componentType.disableIcon));
        slider.setNormalIconUrl(resolvePath(componentType.normalIcon));
        slider.setHighlightIconUrl(resolvePath(componentType.highlightIcon));
        slider.setTitle(componentType.title);
        slider.setEnable(componentType.enable);
        slider.setEffectKey(componentType.effectKey);
        slider.setValueType(componentType.valueType);
        slider.setMaxValues(componentType.maxValue);
        slider.setMinValues(componentType.minValue);
        slider.setValue(componentType.value);
        slider.setDirection(type);
        slider.setOnConfigCallback(configCallback);
        slider.iconUrl = componentType.component;
        rootView.addView(slider);
        components.add(slider);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setToolsPanel(LuaLinearLayoutPanel toolsPanel) {
        this.toolsPanel = toolsPanel;
    }

    /**
     * Rebuilds all three panels from the parsed template and copies the template-level settings
     * onto the item. Old components are cleared first, so applying a template again never stacks
     * views. Each entry's effectKey is joined with '_' in panel order (root, tools, left) to form
     * the statistics key, e.g. keys a, b and c give "a_b_c".
     */
    private void applyTemplate(LocalEffectItem effectItem) {

        final LuaUITemplateEvent.TemplateInit mTemplateData = effectItem.mTemplateData;

        effectItem.clearGlobalCmd();
        // 数据解析完成，开始刷新
        // 清楚现在界面布局
        clearComponents();
        StringBuilder jsonKey = new StringBuilder();
        List<LuaComponentType> rootItems = mTemplateData.rootPanel;
        if (rootItems != null) {
            for (LuaComponentType componentType : rootItems) {
                addComponent(componentType, rootPanel, 0);
                jsonKey.append(componentType.effectKey);
                jsonKey.append("_");
            }
        }
        List<LuaComponentType> toolItems = mTemplateData.toolsPanel;
        if (toolItems != null) {
            for (LuaComponentType componentType : toolItems) {
                addComponent(componentType, toolsPanel, 1);
                jsonKey.append(componentType.effectKey);
                jsonKey.append("_");
            }
        }

        // FP.empty is used for the left panel, which is hidden when it has no entries; INVISIBLE
        // keeps its layout space.
        if (!FP.empty(mTemplateData.leftPanel)) {
            leftPanel.setVisibility(View.VISIBLE);
            for (LuaComponentType componentType : mTemplateData.leftPanel) {
                addComponent(componentType, leftPanel, 0);
                jsonKey.append(componentType.effectKey);
                jsonKey.append("_");
            }
        } else {
            leftPanel.setVisibility(View.INVISIBLE);
        }
        // Removes the trailing '_'; when no panel has entries the key stays empty.
        if (jsonKey.length() > 0) {
            jsonKey.deleteCharAt(jsonKey.length() - 1);
        }
        // Statistics are sent only when the UI lives in an EditActivity, since the brush type and
        // icon ids come from it.
        if (context instanceof EditActivity) {

            Map<String, String> text = new HashMap<>();
            text.put("key1", String.valueOf(((EditActivity) context).getBrushTypeId()));
            text.put("key2", String.valueOf(((EditActivity) context).getBrushIconId()));
            text.put("key3", String.valueOf(effectItem.info.id));
            text.put("key4", jsonKey.toString());
            // Sent through the statistic service with the uid, fixed event identifiers and the
            // four values above.
            AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContextHolder.getUid(), "20320", "0004", text);
        }

        // These four are always overwritten, while exclusiveTag, signColor and signIconPath keep
        // their earlier values when the template leaves them empty.
        effectItem.limitCount = mTemplateData.limitCount;
        effectItem.durationMS = mTemplateData.durationMS;
        effectItem.fadeoutDuration = mTemplateData.fadeoutDuration;
        effectItem.globalEffect = mTemplateData.globalEffect;
        if (!StringUtils.isEmpty(mTemplateData.exclusiveTag)) {
            effectItem.exclusiveTag = mTemplateData.exclusiveTag;
        }
        if (!StringUtils.isEmpty(mTemplateData.thumbColor)) {
            try {
                // Color.parseColor accepts #RRGGBB, #AARRGGBB or a named color and throws
                // IllegalArgumentException for anything else; that is logged, and signColor keeps
                // its earlier value.
                effectItem.signColor = Color.parseColor(mTemplateData.thumbColor);
            } catch (IllegalArgumentException e) {
                MLog.error(TAG, "parseUiConfig parseColor error, thumbColor=" + mTemplateData.thumbColor);
            }
        }
        if (!StringUtils.isEmpty(mTemplateData.thumbImage)) {
            // Same result as resolvePath for a non-empty name, e.g. rootPath /d/ and thumb.png
            // give /d/thumb.png.
            effectItem.signIconPath = rootPath + mTemplateData.thumbImage;
        }

    }

    public void setRootPanel(ViewGroup rootPanel) {
        this.rootPanel = rootPanel;
    }

    public void setLeftPanel(LuaLinearLayoutPanel leftPanel) {
        this.leftPanel = leftPanel;
    }

    /**
     * Entry point. An empty uiConfigPath returns at once and the callback is never called.
     * Otherwise the template file is read on io only when the item has no cached template, and all
     * later steps run on the main thread. Any exception, including a failed read, clears the
     * components and drops the recorded item and callback.
     */
    public void parseUiConfig(@NonNull LocalEffectItem effectItem, DynamicBaseComponent.ConfigCallback callback) {
        String jsonPath = effectItem.uiConfigPath;
        if (TextUtils.isEmpty(jsonPath)) {
            MLog.error(TAG, "parse jsonPath is empty");
            return;
        }
        //布局全量更新、直接在UI线程而不是子线程执行
        Observable
                .just(effectItem)
                .doOnNext(it -> {
                    if (it.mTemplateData == null) {
                        it.mTemplateData = readTemplateInit(effectItem);
                        MLog.info(TAG, "Read Effect Init File Success");
                    } else {
                        MLog.info(TAG, "Skip read Effect File!");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(it -> {
                    // Set before applyTemplate because the add methods pass configCallback,
                    // curEffectItem and rootPath to each new component.
                    configCallback = callback;
                    curEffectItem = it;
                    // Parent directory plus '/', e.g. /a/b/ui.json gives /a/b/, so an icon named
                    // x.png resolves to /a/b/x.png.
                    rootPath = new File(effectItem.uiConfigPath).getParent() + "/";
                })
                .subscribe(it -> {
                    MLog.info(TAG, "Start Add Lua Components");
                    applyTemplate(it);
                    MLog.info(TAG, "Add Lua Components Finish!!");
                    replaceGlobalResources();
                    // Called after replaceGlobalResources has bound the non-web resources; web
                    // icons are bound later and are followed by onFinish.
                    configCallback.onReset();
                }, e -> {
                    // Panels are emptied so a half-built layout is not left on screen.
                    clearComponents();
                    curEffectItem = null;
                    configCallback = null;
                    MLog.error(TAG, "parseUiConfig Error!", e);
                });
    }

    /**
     * Picks the builder by matching the component name exactly; an unknown name adds nothing.
     * "SingleTouch" builds a SinglePointComponent, "Text" an EditText and "FontText" a
     * FontEditText; a "Web" entry that parseComponent turns into null is skipped.
     */
    private void addComponent(LuaComponentType componentType, ViewGroup rootView, int type) {
        if ("Button".equals(componentType.component)) {
            addButton(componentType, rootView);
        } else if ("Slider".equals(componentType.component)) {
            addSlider(componentType, rootView, type);
        } else if ("RadioGroup".equals(componentType.component)) {
            addRadioGroup(componentType, rootView, type);
        } else if ("TouchView".equals(componentType.component)) {
            addTouchView(componentType, rootView);
        } else if ("SingleTouch".equals(componentType.component)) {
            addSinglePointComponent(componentType, rootView);
        } else if ("ColorSlider".equals(componentType.component)) {
            addColorSlider(componentType, rootView, type);
        } else if ("CheckBox".equals(componentType.component)) {
            addCheckBox(componentType, rootView, type);
        } else if ("Text".equals(componentType.component)) {
            addEditText(componentType, rootView, type);
        } else if ("FontText".equals(componentType.component)) {
            addFontEditText(componentType, rootView);
        } else if ("Web".equals(componentType.component)) {
            LuaUITemplateEvent.WebComponent component = LuaUITemplateEvent.WebComponent.parseComponent(componentType);
            if (component == null) {
                return;
            }
            addWebIcon(component, rootView, type);
        }
    }

    /**
     * Gets no icons, id, title or direction; only the value type and range, effect key and
     * callback are set.
     */
    private void addTouchView(LuaComponentType componentType, ViewGroup rootView) {
        TouchView touchView = obtainComponent(TouchView.class);
        touchView.setValueType(componentType.valueType);
        touchView.setMaxValues(componentType.maxValue);
        touchView.setMinValues(componentType.minValue);
        touchView.setEffectKey(componentType.effectKey);
        touchView.setOnConfigCallback(configCallback);
        touchView.iconUrl = componentType.component;
        rootView.addView(touchView);
        components.add(touchView);
    }

    /**
     * Passes the value to the first FontEditText in the layout; does nothing when there is none.
     */
    public void setFontSize(int type) {
        FontEditText fontEditText = findComponent(FontEditText.class);
        if (fontEditText != null) {
            fontEditText.setVisibilityState(type);
        }
    }

    private void addSinglePointComponent(LuaComponentType componentType, ViewGroup rootView) {
        SinglePointComponent singlePointComponent = obtainComponent(SinglePointComponent.class);
        singlePointComponent.setDisableIconUrl(resolvePath(componentType.disableIcon));
        singlePointComponent.setNormalIconUrl(resolvePath(componentType.normalIcon));
        singlePointComponent.setHighlightIconUrl(resolvePath(componentType.highlightIcon));
        singlePointComponent.setEffectKey(componentType.effectKey);
        singlePointComponent.componentId = componentType.id;
        singlePointComponent.setEnable(componentType.enable);
        singlePointComponent.setTitle(componentType.title);
        singlePointComponent.setValueType(componentType.valueType);
        singlePointComponent.setMaxValues(componentType.maxValue);
        singlePointComponent.setMinValues(componentType.minValue);
        // The target is always the root panel, whichever panel holds the component.
        singlePointComponent.setTarget(rootPanel);
        singlePointComponent.setOnConfigCallback(configCallback);
        singlePointComponent.iconUrl = componentType.component;
        rootView.addView(singlePointComponent);
        components.add(singlePointComponent);
    }


    /**
     * 返回当前组件中第一个指定类型的组件，没有则返回 null
     */
    public <T extends DynamicBaseComponent> T findComponent(Class<T> clazz) {
        for (DynamicBaseComponent component : components) {
            if (clazz.isInstance(component)) {
                // The unchecked cast holds because isInstance has just passed.
                return (T) component;
            }
        }
        return null;
    }

    private void addEditText(LuaComponentType componentType, ViewGroup rootView, int type) {
        EditText editText = obtainComponent(EditText.class);
        editText.componentId = componentType.id;
        editText.setDisableIconUrl(resolvePath(componentType.disableIcon));
        editText.setNormalIconUrl(resolvePath(componentType.normalIcon));
        editText.setHighlightIconUrl(resolvePath(componentType.highlightIcon));
        editText.setEffectKey(componentType.effectKey);
        editText.setMaxValues(componentType.maxValue);
        editText.setMinValues(componentType.minValue);
        editText.setValueType(componentType.valueType);
        editText.setTitle(componentType.title);
        editText.setText(componentType.value);
        editText.setHint(componentType.hint);
        editText.setOnConfigCallback(configCallback);
        editText.setDirection(type);
        editText.iconUrl = componentType.component;
        rootView.addView(editText);
        components.add(editText);
    }

    /**
     * A pooled instance from componentCache is returned as it is, and the calling add method then
     * overwrites its settings. Otherwise the class's public constructor taking a Context is called
     * with the current context. Any reflection failure is logged and rethrown as
     * IllegalStateException, which during a parse reaches parseUiConfig's error handler.
     */
    @NonNull
    private <T extends DynamicBaseComponent> T obtainComponent(Class<T> clazz) {
        DynamicBaseComponent component = componentCache.obtain(clazz);

        if (component != null) {
            MLog.info(TAG, "Hit Cache Component %s", component);
            return (T) component;
        }

        try {
            Constructor<T> ctor = clazz.getConstructor(Context.class);
            return ctor.newInstance(context);
        } catch (Throwable e) {
            MLog.error(TAG, "NewInstance Component Failed!", e);
            throw new IllegalStateException(e);
        }
    }

    private void addButton(LuaComponentType componentType, ViewGroup rootView) {
        Button button = obtainComponent(Button.class);
        button.componentId = componentType.id;
        button.setDisableIconUrl(resolvePath(componentType.disableIcon));
        button.setNormalIconUrl(resolvePath(componentType.normalIcon));
        button.setHighlightIconUrl(resolvePath(componentType.highlightIcon));
        button.setTitle(componentType.title);
        button.setEnable(componentType.enable);
        button.setEffectKey(componentType.effectKey);
        button.setOnConfigCallback(configCallback);
        button.iconUrl = componentType.component;
        rootView.addView(button);
        components.add(button);
    }

    /**
     * Calls onRefresh on each tracked component in the order they were added; onTouchAction uses
     * it on touch-down.
     */
    public void refreshComponents() {
        for (DynamicBaseComponent component : components) {
            component.onRefresh();
        }
    }

    /**
     * Built like addSlider, but no value type is set.
     */
    private void addColorSlider(LuaComponentType componentType, ViewGroup rootView, int type) {

        ColorSlider slider = obtainComponent(ColorSlider.class);
        slider.componentId = componentType.id;
        slider.setDisableIconUrl(resolvePath(componentType.disableIcon));
        slider.setNormalIconUrl(resolvePath(componentType.normalIcon));
        slider.setHighlightIconUrl(resolvePath(componentType.highlightIcon));
        slider.setTitle(componentType.title);
        slider.setEnable(componentType.enable);
        slider.setEffectKey(componentType.effectKey);
        slider.setMaxValues(componentType.maxValue);
        slider.setMinValues(componentType.minValue);
        slider.setValue(componentType.value);
        slider.setDirection(type);
        slider.setOnConfigCallback(configCallback);
        slider.iconUrl = componentType.component;
        rootView.addView(slider);
        components.add(slider);
    }

    private void addCheckBox(LuaComponentType componentType, ViewGroup rootView, int type) {
        CheckBox checkBox = obtainComponent(CheckBox.class);
        checkBox.componentId = componentType.id;
        checkBox.setDisableIconUrl(resolvePath(componentType.disableIcon));
        checkBox.setNormalIconUrl(resolvePath(componentType.normalIcon));
        checkBox.setHighlightIconUrl(resolvePath(componentType.highlightIcon));
        checkBox.setTitle(componentType.title);
        checkBox.setEnable(componentType.enable);
        checkBox.setEffectKey(componentType.effectKey);
        checkBox.setMaxValues(componentType.maxValue);
        checkBox.setMinValues(componentType.minValue);
        checkBox.setOnConfigCallback(configCallback);
        checkBox.setValue(componentType.value);
        checkBox.iconUrl = componentType.component;
        rootView.addView(checkBox);
        components.add(checkBox);
    }

    /**
     * Refused unless the requested panel is the root panel; the component is then added to the
     * root panel's parent with the layout params it supplies, making it a sibling of the root
     * panel rather than a child. It gets the current item and, when it has a global key, is
     * registered for replaceGlobalResources.
     */
    private void addFontEditText(LuaComponentType componentType, ViewGroup rootView) {
        if (rootView != rootPanel) {
            MLog.error(TAG, "FontEditText only be added in rootPanel");
            return;
        }
        FontEditText fontEditText = obtainComponent(FontEditText.class);
        fontEditText.componentId = componentType.id;
        fontEditText.setDisableIconUrl(resolvePath(componentType.disableIcon));
        fontEditText.setNormalIconUrl(resolvePath(componentType.normalIcon));
        fontEditText.setHighlightIconUrl(resolvePath(componentType.highlightIcon));
        fontEditText.setEffectKey(componentType.effectKey);
        fontEditText.setMaxValues(componentType.maxValue);
        fontEditText.setMinValues(componentType.minValue);
        fontEditText.setValueType(componentType.valueType);

        // curEffectItem is already set here, because parseUiConfig assigns it before applyTemplate
        // runs.
        fontEditText.setCurEffectItem(curEffectItem);
        fontEditText.globalResourceKey = componentType.getGlobalKey();

        fontEditText.setTitle(componentType.title);
        fontEditText.setHint(componentType.hint);
        fontEditText.setInputRegex(componentType.inputRegex);
        fontEditText.setOnConfigCallback(configCallback);
        fontEditText.setValue(componentType.value);
        fontEditText.iconUrl = componentType.component;

        ViewGroup.LayoutParams layoutParams = fontEditText.getAddLayoutParams();
        ((ViewGroup) rootView.getParent()).addView(fontEditText, layoutParams);
        registerGlobalResource(fontEditText);
        components.add(fontEditText);
    }

    /**
     * Filled from the WebComponent parsed from the template entry, including its url and web
     * command. It is registered as a global resource, so replaceGlobalResources copies the effect
     * folder and binds it on the main thread.
     */
    private void addWebIcon(LuaUITemplateEvent.WebComponent componentType, ViewGroup rootView, int type) {
        WebIcon webIcon = obtainComponent(WebIcon.class);
        webIcon.componentId = componentType.id;
        webIcon.setDisableIconUrl(resolvePath(componentType.disableIcon));
        webIcon.setNormalIconUrl(resolvePath(componentType.normalIcon));
        webIcon.setHighlightIconUrl(resolvePath(componentType.highlightIcon));
        webIcon.setValueType(componentType.valueType);
        webIcon.setTitle(componentType.title);
        webIcon.setUrl(componentType.url);
        webIcon.setOnConfigCallback(configCallback);
        webIcon.setCmd(componentType.webCMD);

        webIcon.setCurEffectItem(curEffectItem);
        webIcon.iconUrl = componentType.component;
        rootView.addView(webIcon);
        registerGlobalResource(webIcon);
        components.add(webIcon);
    }

    /**
     * Each tracked component goes back to the pool before the list is dropped; then all three
     * panels remove every child view.
     */
    public void clearComponents() {
        for (DynamicBaseComponent component : components) {
            componentCache.recycle(component);
        }
        components.clear();
        rootPanel.removeAllViews();
        leftPanel.removeAllViews();
        toolsPanel.removeAllViews();
        MLog.info(TAG, "Remove All components");
    }

    /**
     * Does nothing for null or for a resource with an empty key; otherwise adds it to
     * curEffectItem, whose list replaceGlobalResources reads.
     */
    private void registerGlobalResource(GlobalResource globalResource) {
        if (globalResource == null) {
            // nothing to do...
            return;
        }

        if (TextUtils.isEmpty(globalResource.getGlobalResourceKey())) {
            return;
        }

        MLog.info(TAG, "Add Global Resource %s", globalResource);
        curEffectItem.addGlobalResource(globalResource);
    }

    /**
     * Only the pool is emptied; components that are currently laid out stay in components and on
     * screen.
     */
    public void releaseCache() {
        componentCache.clear();
    }

    /**
     * An empty path is returned unchanged; any other path gets rootPath in front, e.g. icon/a.png
     * with /d/ gives /d/icon/a.png.
     */
    private String resolvePath(String iconPath) {
        if (StringUtils.isEmpty(iconPath)) {
            return iconPath;
        }
        return rootPath + iconPath;
    }

    /** A touch on the video while an effect is drawn: the components' popups close on touch-down. */
    public void onTouchAction(int action) {
        if (action == MotionEvent.ACTION_DOWN) {
            refreshComponents();
        }
    }
}

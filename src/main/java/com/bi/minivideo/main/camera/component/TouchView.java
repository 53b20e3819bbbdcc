/*
 * A touch surface that takes every touch in its subtree, converts each point to GL-style
 * coordinates in [-1, 1] with y pointing up, and reports it both as a JSON event and to the config
 * callback. For the callback, the normalized pair is mapped into the min/max ranges of the first
 * two effect configs. ensureConfigs builds these lazily from effectKeys, maxValues, minValues and
 * valueTypes, and they stay cached until recycle. When the first key starts with "SODA:", only the
 * mapped x and y are sent; otherwise a map of per-key converted values is sent as well.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.FloatRange;

import com.bi.minivideo.main.R;
import com.bi.basesdk.util.JsonParser;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TouchView extends DynamicBaseComponent {

    /**
     * Null means not yet built. It is filled on the first touch that reaches configCallback and
     * cleared by recycle.
     */
    private List<ComponentConfig> configs = null;

    public TouchView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.lua_touch_view_layout, this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event keeps children from receiving touches and sends the whole
        // gesture to onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are relative to this view and come from the first pointer only.
        float x = event.getX();
        float y = event.getY();
        float glX = toNormalizedX(x, getMeasuredWidth());
        float glY = toNormalizedY(y, getMeasuredHeight());
        dispatchTouch(glX, glY, event);
        return true;
    }

    //[-1, 1]
    private float toNormalizedX(float screenX, float width) {
        // Maps the left edge to -1 and the right edge to 1. For example, width 200 and x 150 give
        // 2 * 150 / 200 - 1 = 0.5.
        return 2 * screenX / width - 1;
    }

    private float toNormalizedY(float screenY, float height) {
        // Flipped so the top edge is 1 and the bottom edge is -1. For example, height 400 and y
        // 100 give 1 - 0.5 = 0.5.
        return 1 - 2 * screenY / height;
    }

    private void dispatchTouch(float x, float y, MotionEvent event) {
        // A drag can leave the view bounds and produce values past ±1, so both axes are clamped
        // before use.
        x = Math.max(Math.min(x, 1.f), -1.f);
        y = Math.max(Math.min(y, 1.f), -1.f);
        if (eventCallback != null) {
            ComponentEvent touchEvent = new ComponentEvent();
            touchEvent.id = componentId;
            // Actions other than move, down and up leave the event name unset but are still
            // reported.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                touchEvent.event = "onTouchMove";
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchEvent.event = "onTouchBegan";
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                touchEvent.event = "onTouchEnd";
            }
            // Sent as an "x,y" string, unlike Slider's numeric value.
            touchEvent.value = x + "," + y;
            TouchViewEvent touchViewEvent = new TouchViewEvent();
            touchViewEvent.event = 2999;
            touchViewEvent.component = touchEvent;
            String jsonEvent = JsonParser.toJson(touchViewEvent);
            eventCallback.onEventJson(jsonEvent);
            MLog.info("TouchView", "jsonEvent ：" + jsonEvent);
        }
        if (configCallback != null) {
            ensureConfigs();
            // Range mapping happens only with exactly two configs. Otherwise the clamped
            // normalized values are passed on unchanged.
            if(configs != null && configs.size() == 2){
                //转换[-1,1]到具体的效果取值范围
                x = mapToRange(configs.get(0), x);
                y = mapToRange(configs.get(1), y);
            }
            MLog.debug("TouchView", "configCallback onPosition : x = " + x + "y = " + y );
            // This needs at least one effect key.
            if (effectKeys.get(0).startsWith("SODA:")) {
                configCallback.onTouchEvent(event, null, x, y);
            } else {
                HashMap<String, Object> values = new HashMap<>();
                if(configs != null && configs.size() == 2) {
                    values.put(configs.get(0).effectKey, convertValue(configs.get(0), x));
                    values.put(configs.get(1).effectKey, convertValue(configs.get(1), y));
                }
                configCallback.onTouchEvent(event, values, x,y);
            }
        }
    }

    /**
     * "int" truncates toward zero (2.7 becomes 2, -2.7 becomes -2), "String" gives the decimal
     * text, and any other type falls back to the float.
     */
    private Object convertValue(ComponentConfig componentConfig, float value) {
        if(componentConfig.valueType.equals("int")){
            return (int)value;
        } else if(componentConfig.valueType.equals("float")) {
            return value;
        } else if(componentConfig.valueType.equals("String")){
            return String.valueOf(value);
        }
        return value;
    }

    private float mapToRange(ComponentConfig config, float vl) {
        // Passes max first and min second, so -1 maps to min, 1 maps to max and 0 maps to the
        // midpoint. For example, min 0, max 10 and value 0.5 give 1.5 * 0.5 * 10 = 7.5.
        return lerp(StringUtils.safeParseFloat(config.maxValue), StringUtils.safeParseFloat(config.minValue), vl);
    }

    private float lerp(float a, float b, @FloatRange(from = -1.0, to = 1.0) float vl){
        return (float) ((vl + 1) * 0.5 * (a - b) + b);
    }

    @Override
    public void recycle() {
        super.recycle();
        // Forces the configs to be rebuilt from the current keys and ranges on the next touch.
        configs = null;
    }

    private void ensureConfigs(){
        if(configs != null){
            return;
        }
        // A list shorter than effectKeys reuses its last entry. For example, keys [a, b] with
        // maxValues ["1"] give both keys max "1". An empty list throws on get(-1).
        configs = new ArrayList<>(effectKeys.size());
        for (int i = 0; i < effectKeys.size(); i++) {
            ComponentConfig componentConfig = new ComponentConfig();
            componentConfig.effectKey = effectKeys.get(i).trim();
            if (maxValues.size() > i) {
                componentConfig.maxValue = maxValues.get(i);
            } else {
                componentConfig.maxValue = maxValues.get(maxValues.size() - 1);
            }
            if (minValues.size() > i) {
                componentConfig.minValue = minValues.get(i);
            } else {
                componentConfig.minValue = minValues.get(minValues.size() - 1);
            }
            if (valueTypes.size() > i) {
                componentConfig.valueType = valueTypes.get(i);
            } else {
                componentConfig.valueType = valueTypes.get(valueTypes.size() - 1);
            }
            configs.add(componentConfig);
        }

        // Any count other than two is only logged, and dispatchTouch then skips range mapping.
        if(configs.size() != 2){
            MLog.error("TouchView","EffectKey InValid! %s", effectKeys);
        }
    }

    //json event report
    @DontProguardClass
    public static class TouchViewEvent {
        int event;
        ComponentEvent component;
    }

    @DontProguardClass
    public static class ComponentEvent {
        int id;
        String event;
        String value;
    }
}

/*
 * Shows an icon that, when checked, adds a full touch overlay (SinglePointTouchView) to the
 * container given through setTarget and removes it when unchecked. The overlay reports finger
 * positions in [-1, 1]; dispatchPosition clamps them and sends them to eventCallback as an "x,y"
 * string. It also maps them into the configured min/max ranges and sends them to configCallback
 * under the first two effect keys. setTarget must come before the first icon tap. onRefresh
 * unchecks the component, restores the normal icon and empties the container.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.main.R;
import com.bi.basesdk.util.JsonParser;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

/**
 * @Description: 单点组件，点击弹出touch page。手指关联到uv坐标系
 */
public class SinglePointComponent extends DynamicBaseComponent {

    private SinglePointTouchView touchView;

    /**
     * onRefresh calls removeAllViews on it, which also removes any views other than the overlay.
     */
    private ViewGroup container;

    public SinglePointComponent(Context context) {
        super(context);
    }

    public void setTarget(ViewGroup container) {
        this.container = container;
    }


    @Override
    public void onRefresh() {
        super.onRefresh();

        checked = false;
        if (null != container) {
            ImageLoader2.loadUrlDefault(normalIconUrl, iconView);
            container.removeAllViews();
        }
    }

    /**
     * Maps [-1, 1] linearly onto [min, max] for that index; with min 0 and max 100, -1 gives 0, 0
     * gives 50 and 1 gives 100.
     */
    private float mapToRange(float value, int index) {
        float delta = StringUtils.safeParseFloat(maxValues.get(index)) - StringUtils.safeParseFloat(minValues.get(index));
        return (float) (((value + 1) * 0.5) * delta + StringUtils.safeParseFloat(minValues.get(index)));
    }

    @Override
    public void initView(Context context) {

        RelativeLayout.inflate(context, R.layout.lua_single_point_layout, this);

        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);

        // One overlay is created per component and reused each time it is added or removed.
        touchView = new SinglePointTouchView(context);
        touchView.setOnPositionCallback(new SinglePointTouchView.PositionCallback() {
            @Override
            public void onPosition(float x, float y) {
                dispatchPosition(x, y);
            }
        });

        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configCallback != null) {
                    checked = !checked;
                    // 回调后恢复为回调前的选中状态
                    boolean isChecked = checked;
                    configCallback.onCheckedChanged(isChecked, true, SinglePointComponent.this, true);
                    checked = isChecked;
                } else {
                    checked = !checked;
                }
                if (checked) {
                    container.addView(touchView);
                    // change icon
                    ImageLoader2.loadUrlDefault(highlightIconUrl.isEmpty()? normalIconUrl:highlightIconUrl , iconView);
                    // The overlay hides this hint after 3 seconds or on the first touch.
                    touchView.showNotice("手指拖动圆点\n调整特效的中心位置");
                } else {
                    container.removeView(touchView);
                    // change icon
                    ImageLoader2.loadUrlDefault(normalIconUrl, iconView);
                }
            }
        });

    }

    private void dispatchPosition(float x, float y) {

        // clamp to [-1, 1]
        x = Math.max(Math.min(x, 1.0f), -1.0f);
        y = Math.max(Math.min(y, 1.0f), -1.0f);
        MLog.debug("SinglePointComponent", "onPosition : x = " + x + "y=" + y);


        if (eventCallback != null) {
            SinglePointComponent.ComponentEvent componentEvent = new SinglePointComponent.ComponentEvent();
            componentEvent.id = this.componentId;
            // 定义谁事件
            componentEvent.event = "onTouch";
            // 定义事件当时参数
            componentEvent.value = x + "," + y;
            SinglePointComponent.SinglePointEvent singlePointEvent = new SinglePointComponent.SinglePointEvent();
            singlePointEvent.event = 2999;
            singlePointEvent.component = componentEvent;
            String jsonEvent = JsonParser.toJson(singlePointEvent);
            eventCallback.onEventJson(jsonEvent);
            MLog.info("SinglePointComponent", "jsonEvent ：" + jsonEvent);
        }

        if (configCallback != null) {

            // With one range it is used for both axes; with none, the clamped [-1, 1] values are
            // sent as they are.
            if (maxValues.size() > 0) {
                x = mapToRange(x, 0);
                if (maxValues.size() > 1) {
                    y = mapToRange(y, 1);
                } else {
                    y = mapToRange(y, 0);
                }
            }
            MLog.debug("SinglePointComponent", "configCallback onPosition : x = " + x + "y=" + y);

            HashMap<String, Object> configMap = new HashMap<>();
            // At least two effect keys are needed: x goes to the first and y to the second.
            configMap.put(effectKeys.get(0).trim(), x);
            configMap.put(effectKeys.get(1).trim(), y);
            configCallback.onValuesChanged(configMap);
        }
    }

    /**
     * The field names become JSON keys, so renaming them changes the payload.
     */
    @DontProguardClass
    public static class SinglePointEvent {
        int event;
        SinglePointComponent.ComponentEvent component;
    }

    @DontProguardClass
    public static class ComponentEvent {
        int id;
        String event;
        String value;
    }

}

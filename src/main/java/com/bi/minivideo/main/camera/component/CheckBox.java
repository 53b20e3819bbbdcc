/*
 * Two-state toggle whose value is a float between a min and a max string. A tap flips checked,
 * passes the new state to the config callback, then picks the first max or min value for that
 * state. setValue turns that value back into checked, the icon and, for the "SODA:Rate" key, a
 * rate. notifyClick then sends an "onClick" JSON event and either the rate or a first-key map.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.widget.RelativeLayout;

import com.bi.minivideo.main.R;
import com.bi.basesdk.util.JsonParser;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

public class CheckBox extends DynamicBaseComponent {

    /**
     * Last value parsed by setValue; it is reported as the rate for the "SODA:Rate" key.
     */
    private float progress = 0;

    public CheckBox(Context context) {
        super(context);
    }

    private void notifyClick() {
        if (eventCallback != null) {
            ComponentEvent componentEvent = new CheckBox.ComponentEvent();
            componentEvent.id = componentId;
            componentEvent.event = "onClick";
            CheckBox.CheckBoxEvent checkBoxEvent = new CheckBox.CheckBoxEvent();
            checkBoxEvent.event = 2999;
            checkBoxEvent.component = componentEvent;
            String msgEventJson = JsonParser.toJson(checkBoxEvent);
            eventCallback.onEventJson(msgEventJson);
            MLog.info("CheckBox", "jsonEvent ：" + msgEventJson);
        }

        // The rate key short-circuits the values map; after a tap the rate is sent twice, once
        // from setValue and once here.
        if (configCallback != null && effectKeys.size() > 0 && effectKeys.get(0).equals("SODA:Rate")) {
            configCallback.onRateChanged(progress);
            return;
        }

        if (configCallback != null) {
            HashMap<String, Object> valueHashMap = new HashMap<>();
            if (effectKeys.size() > 0) {
                valueHashMap.put(effectKeys.get(0).trim(), "");
                configCallback.onValuesChanged(valueHashMap);
            }
        }
    }

    public void setValue(String value) {
        progress = StringUtils.safeParseFloat(value);
        // Checked means any value other than the first min, compared as floats. With min "0", the
        // value "0.5" checks and shows the highlight icon, while "0" unchecks and shows the normal
        // icon.
        if (progress == StringUtils.safeParseFloat(minValues.get(0))) {
            checked = false;
            setIcon(this.normalIconUrl);
        } else {
            checked = true;
            setIcon(this.highlightIconUrl);
        }


        if (configCallback != null && effectKeys.size() > 0 && effectKeys.get(0).equals("SODA:Rate")) {
            configCallback.onRateChanged(progress);
        }

    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        RelativeLayout.inflate(context, R.layout.lua_button_layout, this);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        iconView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (configCallback != null) {
                    checked = !checked;
                    boolean isChecked = checked;
                    configCallback.onCheckedChanged(isChecked, false, CheckBox.this, true);
                    // keep the toggled state even if the callback changed it
                    checked = isChecked;
                } else {
                    checked = !checked;
                }

                // The toggled state becomes a value; e.g. min "0" and max "1" give "1" when
                // checked.
                if (checked) {
                    setValue(maxValues.get(0));
                } else {
                    setValue(minValues.get(0));
                }

                notifyClick();

            }
        });
    }

    @DontProguardClass
    public static class CheckBoxEvent {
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

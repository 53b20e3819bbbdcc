/*
 * Icon button for the effect panel. It inflates a button layout, and each tap on the icon calls
 * the optional button listener and then notifyClick. notifyClick sends a JSON event carrying the
 * component id and "onClick" to the event callback. It also gives the config callback a one-entry
 * map of the first effect key with an empty-string value.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.widget.RelativeLayout;

import com.bi.minivideo.main.R;
import com.bi.basesdk.util.JsonParser;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

public class Button extends DynamicBaseComponent {

    public Button(Context context) {
        super(context);
    }

    private void notifyClick() {
        if (eventCallback != null) {
            ComponentEvent componentEvent = new Button.ComponentEvent();
            componentEvent.id = componentId;
            componentEvent.event = "onClick";
            ButtonEvent buttonEvent = new Button.ButtonEvent();
            buttonEvent.event = 2999;
            buttonEvent.component = componentEvent;
            String msgEventJson = JsonParser.toJson(buttonEvent);
            eventCallback.onEventJson(msgEventJson);
            MLog.info("Button", "jsonEvent ：" + msgEventJson);
        }

        if (configCallback != null) {
            HashMap<String, Object> valueHashMap = new HashMap<>();
            if (effectKeys.size() > 0) {
                // Only the first effect key is sent; it is trimmed because setEffectKey keeps the
                // spaces around commas.
                valueHashMap.put(effectKeys.get(0).trim(), "");
                configCallback.onValuesChanged(valueHashMap);
            }
        }
    }


    @Override
    public void initView(Context context) {
        super.initView(context);
        RelativeLayout.inflate(context, R.layout.lua_button_layout, this);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        iconView.setOnClickListener(v -> {
            if (buttonListener != null) {
                buttonListener.onClick();
            }
            // The button listener runs before the callbacks are notified.
            notifyClick();
        });
    }

    @DontProguardClass
    public static class ButtonEvent {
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

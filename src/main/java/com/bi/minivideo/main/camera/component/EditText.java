/*
 * Text-input control behind an icon: a tap flips checked, passes the new state to the config
 * callback, and opens or closes the editor and its background. Text is reported only when the
 * editor closes. notifyTextChanged sends the trimmed text in a JSON event. It then either passes
 * the text raw to onTextChanged for a "SODA"-prefixed first key, or builds a map giving every
 * effect key the text parsed by the first value type.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bi.basesdk.util.NumberParser;
import com.bi.minivideo.main.R;
import com.bi.basesdk.util.JsonParser;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.HashMap;

public class EditText extends DynamicBaseComponent {

    private View backgroundView;

    private android.widget.EditText editText;

    public EditText(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        RelativeLayout.inflate(context, R.layout.lua_textview_layout, this);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        backgroundView = findViewById(R.id.slider_bg_view);
        editText = findViewById(R.id.edit_text);
        // All three watcher hooks are empty, so typing alone notifies no one.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iconView.setOnClickListener(v -> {
            if (configCallback != null) {
                checked = !checked;
                boolean isChecked = checked;
                configCallback.onCheckedChanged(isChecked, true, EditText.this, true);
                // keep the toggled state even if the callback changed it
                checked = isChecked;
            } else {
                checked = !checked;
            }
            if (!checked) {
                editText.setVisibility(View.GONE);
                backgroundView.setVisibility(View.INVISIBLE);
                // Closing is the only point where text leaves the control; opening reports
                // nothing.
                notifyTextChanged(editText.getText().toString().trim());
            } else {
                editText.setVisibility(View.VISIBLE);
                backgroundView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setDirection(int direction) {
        // Only direction 1 changes anything: padding becomes 15dp on the left and 38dp on the
        // right, and the icon and title move to the right edge.
        if (direction == 1) {
            //由右向左对齐
            editText.setPadding((int) ResolutionUtils.convertDpToPixel(15, getContext()), 0, (int) ResolutionUtils.convertDpToPixel(38, getContext()), 0);


            FrameLayout.LayoutParams iconViewParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            iconViewParams.gravity = Gravity.RIGHT;
            iconView.requestLayout();

            FrameLayout.LayoutParams titleViewParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            titleViewParams.gravity = Gravity.RIGHT;
            titleView.requestLayout();
        }
    }


    public void setHint(String hintString) {
        // A blank hint is ignored, so any earlier hint stays.
        if (BlankUtil.isBlank(hintString)) {
            return;
        }


        editText.setHint(hintString);
    }


    public void setText(String text) {
        // Null or blank text clears the field; setting text reports nothing, since the watcher is
        // empty.
        editText.setText(BlankUtil.isBlank(text) ? "" : text);
    }

    private void notifyTextChanged(String text) {
        if (eventCallback != null) {
            ComponentEvent componentEvent = new EditText.ComponentEvent();
            componentEvent.id = componentId;
            // The event name is left empty, unlike the "onClick" and "onSlide" of the other
            // controls.
            componentEvent.event = "";
            componentEvent.value = text;
            EditTextEvent editTextEvent = new EditText.EditTextEvent();
            editTextEvent.event = 2999;
            editTextEvent.component = componentEvent;
            String msgEventJson = JsonParser.toJson(editTextEvent);
            eventCallback.onEventJson(msgEventJson);
            MLog.info("LUA_EditText", "jsonEvent ：" + msgEventJson);
        }
        if (configCallback != null) {
            HashMap<String, Object> valueHashMap = new HashMap<>();

            // A first key starting with "SODA" takes the raw text and skips the map.
            if (effectKeys.get(0).startsWith("SODA")) {
                configCallback.onTextChanged(text);
                return;
            }
            // Each key gets the same value, typed by the first value type only; e.g. keys "a, b",
            // type "int" and text "12" give {a=12, b=12}. Any other type leaves the map empty, yet
            // the empty map is still sent.
            for (int keys = 0; keys < effectKeys.size(); keys++) {
                if ("float".equals(valueTypes.get(0))) {
                    float value = NumberParser.parseFloat(text);
                    valueHashMap.put(effectKeys.get(keys).trim(), value);
                } else if ("int".equals(valueTypes.get(0))) {
                    int value = NumberParser.parseInt(text);
                    valueHashMap.put(effectKeys.get(keys).trim(), value);
                } else if ("string".equals(valueTypes.get(0))) {
                    valueHashMap.put(effectKeys.get(keys).trim(), text);

                }
            }
            configCallback.onValuesChanged(valueHashMap);

        }
    }

    @DontProguardClass
    public static class EditTextEvent {
        int event;
        EditText.ComponentEvent component;
    }

    @DontProguardClass
    public static class ComponentEvent {
        int id;
        String event;

        String value;
    }
}

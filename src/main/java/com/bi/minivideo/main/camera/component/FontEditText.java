/*
 * Shows a tappable text label that opens an InputTextDialog for editing one text value, and sends
 * each edit out two ways: a JSON event to eventCallback and a typed key/value map to
 * configCallback. Opening the dialog reports the component as checked through configCallback and
 * switches the window's soft-input mode. Confirm or cancel reports it unchecked again and drops
 * the dialog, so the next tap builds a fresh one. While the user types, every change is sent as a
 * live preview without touching value. Cancel resends the stored value to undo the preview, while
 * confirm stores the new text, appends it to history and puts it into GlobalResManager under this
 * component's key.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bi.basesdk.util.NumberParser;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.utils.ThrottledClickListener;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.globalres.GlobalResManager;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bi.basesdk.util.JsonParser;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DimensUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class FontEditText extends DynamicBaseComponent {
    /**
     * Static, so it is shared by every instance; this class only appends to it, once per confirmed
     * input.
     */
    public static List<String> history = new LinkedList<>();

    /**
     * Passed to the dialog each time it opens, so a later setHint applies on the next opening.
     */
    private String hint = "";
    /**
     * Created lazily in showInputDialog and set back to null on confirm, cancel and recycle.
     */
    private InputTextDialog inputDialog = null;
    private String value = "";
    private TextView fontTextView;

    /**
     * Null means no pattern is passed to the dialog; an empty or uncompilable regex keeps whatever
     * pattern was compiled before.
     */
    @Nullable
    private Pattern inputPattern;
    private LocalEffectItem curEffectItem;

    public FontEditText(Context context) {
        super(context);
    }

    /**
     * 用于FontEditText组件，将{@link FontEditText#value}设置为外部输入value
     */
    private void setValueImpl(String value) {
        // Null is stored as an empty string, so the dialog text and the value resent on cancel are
        // never null.
        this.value = value == null ? "" : value;
        fontTextView.setText(this.value);
    }

    /**
     * Wrap-content params that center the view horizontally at the bottom of a FrameLayout parent,
     * lifted by 20dp converted to pixels.
     */
    public FrameLayout.LayoutParams getAddLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = DimensUtils.dip2pixel(BasicConfig.getInstance().getAppContext(), 20);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        return lp;
    }

    public void setCurEffectItem(LocalEffectItem curEffectItem) {
        this.curEffectItem = curEffectItem;
    }

    public void setHint(String hint) {
        this.hint = (hint == null ? "" : hint);
    }

    public void setInputRegex(String regex) {
        // Returning here leaves any earlier compiled pattern in place.
        if (TextUtils.isEmpty(regex)) {
            return;
        }
        try {
            inputPattern = Pattern.compile(regex);
        } catch (Throwable e) {
            // A bad regex is only logged; inputPattern keeps its previous value.
            MLog.error("LUA_FontText", "Input Regex Compile Failed! %s ", regex);
        }
    }

    /**
     * Unlike setValueImpl, this also pushes the value to both callbacks.
     */
    public void setValue(String value) {
        setValueImpl(value);
        sendValue(value);
    }


    private void showInputDialog() {
        // The view must have been created with a BaseActivity as its context, or this cast throws
        // ClassCastException.
        final BaseActivity activity = (BaseActivity) getContext();
        if (inputDialog == null) {
            inputDialog = new InputTextDialog(activity);
        }
        // 设置正则表达式
        inputDialog.setPattern(inputPattern);
        inputDialog.setText(value);
        inputDialog.setHint(hint);

        // Keeps the window from resizing or panning while the keyboard is up; onKeyboardHidden
        // switches it back to ADJUST_PAN with the keyboard hidden.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Paired with the onCheckedChanged(false, ...) calls in onConfirm and onCancel, which
        // close this checked state.
        configCallback.onCheckedChanged(true, true, FontEditText.this, true);
        inputDialog.setListener(new InputTextDialog.InputTextListener() {
            @Override
            public void onKeyboardHidden() {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }

            @Override
            public void onConfirm(@NotNull String s) {
                history.add(s);
                // With a String resource, bindResource stores s as value, updates the label and
                // already calls sendValue once.
                bindResource(null, s);
                GlobalResManager.getInstance().putResource(getGlobalResourceKey(), s);

                sendValue(s);
                checked = false;
                if (configCallback != null) {
                    configCallback.onCheckedChanged(false, false, FontEditText.this, false);
                }
                if (null != curEffectItem) {
                    StatisticReporter.reportEvent20320_0013(String.valueOf(curEffectItem.info.id), String.valueOf(curEffectItem.getCategoryId()), s);
                }
                // Forces the next tap to build a new dialog.
                inputDialog = null;
            }

            @Override
            public void onCancel() {
                checked = false;

                // Resending the last confirmed value undoes the previews sent by onTextChanged2.
                sendValue(value);
                if (configCallback != null) {
                    configCallback.onCheckedChanged(false, false, FontEditText.this, false);
                }
                inputDialog = null;
            }

            @Override
            public void onTextChanged2(@NotNull String s) {
                // Previews go out without changing value, which is what lets cancel restore it.
                sendValue(s);
            }
        });
        inputDialog.show();
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        // When a root is given, inflate returns that root, so the click listener below is set on
        // this whole component.
        View addFontLayout = RelativeLayout.inflate(context, R.layout.lua_font_text_layout, this);
        fontTextView = findViewById(R.id.font_text);
        setFocusable(false);

        addFontLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onSingleClick(View v) {
                showInputDialog();
            }
        });
    }

    public void setVisibilityState(int clickPage) {
        // 0 hides the view, 1 or 3 shows it, and any other value (such as 2) leaves visibility
        // unchanged.
        if (clickPage == 0) {
            setVisibility(View.GONE);
        } else if (clickPage == 3 || clickPage == 1) {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void recycle() {
        super.recycle();

        // Only the dialog, pattern and effect item are cleared; hint, value and the static history
        // are kept.
        inputDialog = null;
        inputPattern = null;
        curEffectItem = null;
    }

    @Override
    public void setIcon(String url) {
        // 无图标, 无需设置图标
    }

    @Override
    public void bindResource(LocalEffectItem item, Object resource) {
        super.bindResource(item, resource);

        // Null and non-String resources get only the base-class handling; a String updates both
        // the callbacks and the label.
        if (null != resource && resource instanceof String) {
            String text = (String) resource;
            // 更新EditText显示
            MLog.info("LUA_FontText", "update Global Resource %s, %s -> %s", getGlobalResourceKey(), text, resource);
            sendValue(text);
            setValueImpl(text);
        }
    }

    /**
     * Builds {event: 2999, component: {id, event: "", value}} for eventCallback, then a map with
     * one entry per effect key for configCallback.
     */
    private void sendValue(String value) {
        if (eventCallback != null) {
            FontEditText.ComponentEvent componentEvent = new FontEditText.ComponentEvent();
            componentEvent.id = this.componentId;
            // 定义谁事件
            componentEvent.event = "";
            // 定义事件当时参数
            componentEvent.value = value;
            EditTextEvent editTextEvent = new EditTextEvent();
            editTextEvent.event = 2999;
            editTextEvent.component = componentEvent;
            String jsonEvent = JsonParser.toJson(editTextEvent);
            eventCallback.onEventJson(jsonEvent);
            MLog.info("LUA_FontText", "jsonEvent ：" + jsonEvent);
        }

        if (configCallback != null) {
            HashMap<String, Object> configMap = new HashMap<>();
            // 固定规则， 首个valueType 规定了整个组件的value 格式
            // 例：[string, string] 两个key的 数据类型都是string
            for (int i = 0; i < effectKeys.size(); i++) {
                if ("float".equals(this.valueTypes.get(0))) {
                    // 下发时key 可能有多余空格 需trim
                    float floatValue = NumberParser.parseFloat(value);
                    configMap.put(effectKeys.get(i).trim(), floatValue);
                } else if ("int".equals(this.valueTypes.get(0))) {
                    int intValue = NumberParser.parseInt(value);
                    configMap.put(effectKeys.get(i).trim(), intValue);
                } else if ("string".equals(this.valueTypes.get(0))) {
                    configMap.put(effectKeys.get(i).trim(), value);
                }
            }
            configCallback.onValuesChanged(configMap);
        }
    }


    /**
     * The field names become the JSON keys, so renaming them changes the payload sent to
     * eventCallback.
     */
    @DontProguardClass
    public static class EditTextEvent {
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

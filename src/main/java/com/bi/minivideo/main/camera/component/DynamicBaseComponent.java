/*
 * Base view for the configurable effect-panel controls. It holds the icon URLs, comma-split lists
 * of effect keys, min and max values and value types, the checked and enable state, an id, and the
 * config and event callbacks that subclasses fire. The constructor calls initView, the hook where
 * subclasses inflate their layout and wire clicks. The setters then fill in the configuration, and
 * recycle clears the callbacks and lists for reuse.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.main.camera.edit.globalres.GlobalResource;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.yy.mobile.image.SodaCircleImageView;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DynamicBaseComponent extends RelativeLayout implements GlobalResource {

    public String rootPath;
    public String highlightIconUrl;
    public String normalIconUrl;
    public String disableIconUrl;

    public List<String> effectKeys;
    public List<String> minValues;
    public List<String> maxValues;
    public List<String> valueTypes;
    public boolean checked;
    /**
     * 0 means disabled; setEnable treats any other value as enabled, while setNormalIconUrl
     * applies its icon only when the state is exactly 1.
     */
    public int enableState;

    @Nullable
    public TextView titleView;

    @Nullable
    public SodaCircleImageView iconView;
    public String iconUrl;

    public int componentId;

    public ConfigCallback configCallback;
    public EventCallback eventCallback;
    protected ButtonListener buttonListener;
    public String effectKey;

    public DynamicBaseComponent(Context context) {
        super(context);
        componentId = 0;
        enableState = 1;
        checked = false;
        // initView runs inside the constructor, before subclass field initializers, so a subclass
        // field with an initial value is reset after initView returns.
        initView(context);
    }

    public void initView(Context context) {

    }

    public void setOnConfigCallback(ConfigCallback callback) {
        this.configCallback = callback;
    }

    public void setOnEventCallback(EventCallback callback) {
        this.eventCallback = callback;
    }

    public void setOnButtonClickListener(ButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public void setEnable(int state) {
        enableState = state;

        // State 0 makes the icon unclickable and shows the disabled icon; any other state restores
        // clicks and shows the normal icon.
        if (state == 0) {
            if (iconView != null) {
                iconView.setEnabled(false);
                iconView.setClickable(false);
            }
            setIcon(disableIconUrl);
        } else {
            if (iconView != null) {
                iconView.setEnabled(true);
                iconView.setClickable(true);
            }
            setIcon(normalIconUrl);
        }
    }

    public void setEffectKey(String effectKey) {
        this.effectKey = effectKey;
        // Splits on bare commas without trimming, so "a, b" gives "a" and " b", which is why
        // readers trim keys. The resulting list is fixed-size.
        String[] arr = effectKey.split(",");
        effectKeys = Arrays.asList(arr);
    }

    public void setMaxValues(String maxValues) {
        String[] arr = maxValues.split(",");
        this.maxValues = Arrays.asList(arr);
    }

    public void setMinValues(String minValues) {
        String[] arr = minValues.split(",");
        this.minValues = Arrays.asList(arr);
    }

    public void setValueType(String valueType) {
        String[] arr = valueType.split(",");
        this.valueTypes = Arrays.asList(arr);
    }

    public void setDisableIconUrl(String disableIconUrl) {
        this.disableIconUrl = disableIconUrl;
        // The new icon shows at once only if the matching enable state is current;
        // setNormalIconUrl below follows the same rule.
        if (this.enableState == 0) {
            setIcon(this.disableIconUrl);
        }
    }


    public void setNormalIconUrl(String normalIconUrl) {
        this.normalIconUrl = normalIconUrl;
        if (this.enableState == 1) {
            setIcon(this.normalIconUrl);
        }
    }


    public void setHighlightIconUrl(String highlightIconUrl) {
        // Only stored here; CheckBox shows it when checked.
        this.highlightIconUrl = highlightIconUrl;
    }

    /**
     * Drops callbacks and config lists and restores the default states, while icons, title, id,
     * effectKey and the button listener are kept. Subclasses read effectKeys, minValues and
     * maxValues, so those setters must run again before reuse.
     */
    public void recycle() {
        configCallback = null;
        eventCallback = null;
        maxValues = null;
        minValues = null;
        valueTypes = null;
        effectKeys = null;
        enableState = 1;
        checked = false;

        MLog.info("DynamicBaseComponent", "recycle Component!%s", this);
    }

    public void setDrawableResource(int resId) {
        if (iconView != null) {
            iconView.setImageResource(resId);
        }

    }


    public void setIcon(String iconUrl) {
        // A blank URL or a missing icon view leaves the current image as it is.
        if (!BlankUtil.isBlank(iconUrl) && iconView != null) {
            ImageLoader2.loadUrlDefault(iconUrl, iconView);
        }
    }


    public void setChecked(int state) {

    }

    public void setTitle(String title) {
        if (titleView == null) {
            return;
        }
        // An empty title hides the title view instead of showing blank text.
        if (FP.empty(title)) {
            MLog.warn("DynamicBaseComponent", "setTitle title is empty!");
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void onRefresh() {

    }

    /**
     * Receives value changes; the subclasses here call onValuesChanged, onRateChanged,
     * onTextChanged, onColorChanged and onCheckedChanged.
     */
    public interface ConfigCallback {

        void onFloatChanged(float value);

        void onValuesChanged(HashMap<String, Object> valueHashMap);

        void onIndexChanged(int index);

        void onRateChanged(float value);

        void onTextChanged(String value);

        void onColorChanged(int intValue);

        void onTouchEvent(MotionEvent event, HashMap<String, Object> valueHashMap, float width, float height);

        /**
         * Subclasses call this with the toggled state before restoring it; CheckBox passes
         * needToRefresh false, while ColorSlider and EditText pass true.
         */
        void onCheckedChanged(boolean isOpen, boolean needToRefresh, DynamicBaseComponent component, boolean broadCast);
        void onFinish();
        void onReset();
    }

    public interface ButtonListener {
        void onClick();
    }

    public interface EventCallback {
        void onEventJson(String onEventJson);
    }

    public static class ComponentConfig {
        String effectKey;
        String valueType;
        String minValue;
        String maxValue;
        String defaultValue;
    }

    @Override
    public String getGlobalResourceKey() {
        return globalResourceKey;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    @Override
    public void bindResource(LocalEffectItem item, Object data) {

    }

    /**
     * Returned by getGlobalResourceKey; it is null until assigned.
     */
    public String globalResourceKey;
}

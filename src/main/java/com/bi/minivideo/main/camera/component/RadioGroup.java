/*
 * Shows an icon that toggles a row of radio buttons, built by setSeleters from item descriptors,
 * laid out as a dropdown or moved to the right by setDirection. Tapping the icon flips checked,
 * reports it through configCallback and shows or hides the group and the slider background to
 * match. Picking a button sends that item's value as a JSON event to eventCallback and as a typed
 * map to configCallback. onRefresh and hide close the group and clear checked.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.lua.uitemplate.LuaComponentType;
import com.bi.minivideo.utils.BitmapUtils;
import com.bi.basesdk.util.JsonParser;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 下拉/右移列表单选组件
 */
public class RadioGroup extends DynamicBaseComponent {

    /**
     * Starts as null, so the first click on any button always sends its value.
     */
    private RadioButton selectedButton;

    private android.widget.RadioGroup radioGroup;

    private View sliderBgView;

    private OnClickListener onItemClickListener = (view) -> {
        // Tapping the button that is already selected sends nothing.
        if (view == selectedButton) {
            return;
        }
        selectedButton = (RadioButton) view;
        // The tag holds the item's value, set in setSeleters.
        sendValue((String) selectedButton.getTag());
    };

    public RadioGroup(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        RelativeLayout.inflate(context, R.layout.lua_radiogroup_layout, this);
        radioGroup = findViewById(R.id.radio_group);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        sliderBgView = findViewById(R.id.slider_bg_view);

        iconView.setOnClickListener((view) -> {
            if (configCallback != null) {
                checked = !checked;
                // 回调后恢复为回调前的选中状态
                boolean isChecked = checked;
                // The visibility branch below must follow the flipped value, whatever the callback
                // does to checked.
                configCallback.onCheckedChanged(isChecked, true, RadioGroup.this, true);
                checked = isChecked;
            } else {
                checked = !checked;
            }
            if (!checked) {
                radioGroup.setVisibility(View.GONE);
                // When closed by the icon the slider background stays INVISIBLE and keeps its
                // space, while hide() makes it GONE.
                sliderBgView.setVisibility(View.INVISIBLE);
            } else {
                radioGroup.setVisibility(View.VISIBLE);
                sliderBgView.setVisibility(View.VISIBLE);
            }
        });
    }


    public void hide() {
        sliderBgView.setVisibility(View.GONE);
        checked = false;
        radioGroup.setVisibility(View.GONE);
    }

    /**
     * Only 1 changes anything; the views' layout params must be FrameLayout.LayoutParams or the
     * casts throw.
     */
    public void setDirection(int direction) {
        // 0 下拉， 1 右移
        if (direction == 1) {
            FrameLayout.LayoutParams radioGroupLayoutParams = (FrameLayout.LayoutParams) radioGroup.getLayoutParams();
            radioGroupLayoutParams.rightMargin = (int) ResolutionUtils.convertDpToPixel(38f, getContext());
            radioGroupLayoutParams.leftMargin = (int) ResolutionUtils.convertDpToPixel(15f, getContext());
            radioGroup.requestLayout();

            FrameLayout.LayoutParams iconViewLayoutParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            iconViewLayoutParams.gravity = Gravity.RIGHT;
            iconView.requestLayout();

            FrameLayout.LayoutParams titleViewLayoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            titleViewLayoutParams.gravity = Gravity.RIGHT;
            titleView.requestLayout();
        }
    }

    /**
     * Buttons are appended to whatever the group already holds; a null or empty list is logged and
     * changes nothing.
     */
    public void setSeleters(List<LuaComponentType.Item> items) {
        if (null == items || items.isEmpty()) {
            MLog.error("RadioGroup", "items is null");
            return;
        }
        MLog.info("RadioGroup", "setSeleters");

        // A 20dp image sits inside a 24dp button; the selection ring is 2dp wide.
        int imageSize = (int) ResolutionUtils.convertDpToPixel(20f, getContext());
        int btnSize = (int) ResolutionUtils.convertDpToPixel(24f, getContext());
        int radiusStroke = (int) ResolutionUtils.convertDpToPixel(2f, getContext());
        int index = 0;
        for (LuaComponentType.Item item : items) {
            RadioButton button = new RadioButton(getContext());

            button.setMinWidth(btnSize);
            button.setMinHeight(btnSize);
            android.widget.RadioGroup.LayoutParams layoutParams = new android.widget.RadioGroup.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;

            // Every button but the first gets a 10dp left margin, which puts a gap between
            // neighbours.
            if (index != 0) {
                layoutParams.setMargins((int) ResolutionUtils.convertDpToPixel(10f, getContext()), 0, 0, 0);
            }
            button.setBackground(null); // 取消原有button

            StateListDrawable stateDrawable = null;


            Bitmap bitmap = null;
            Drawable drawable = null;

            button.setButtonDrawable(null);
            // 取消原有button,设置 CompoundDrawable需同时设置 CompoundDrawable Bounds ;
            if (StringUtils.isEmpty(item.image)) {
                drawable = getResources().getDrawable(R.drawable.lua_radio_btn_selector);
            } else {
                try {
                    File file = new File(rootPath + item.image);
                    if (file.exists()) {
                        // load icon
                        Bitmap sourceBitmap = BitmapFactory.decodeFile(rootPath + item.image);
                        // resize
                        if (sourceBitmap != null) {
                            bitmap = BitmapUtils.resizeBitmap(sourceBitmap, imageSize, imageSize);
                            sourceBitmap.recycle();
                        } else {
                            bitmap = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 将icon用作drawable
                if (bitmap == null) {
                    drawable = getResources().getDrawable(R.drawable.lua_radio_btn_selector);
                } else {
                    stateDrawable = new StateListDrawable();

                    BitmapDrawable normalDrawable = new BitmapDrawable(getResources(), bitmap);
                    normalDrawable.setBounds(0, 0, imageSize, imageSize);


                    Paint p = new Paint();
                    p.setColor(Color.parseColor("#ffffff"));
                    p.setAntiAlias(true);
                    p.setStyle(Paint.Style.STROKE);


                    // 选中时RadioButton大小不变，设置内部图片用作热点（保持和未选中时一致）
                    Bitmap selectedBitmap = Bitmap.createBitmap(btnSize, btnSize, Bitmap.Config.ARGB_8888);

                    if (selectedBitmap != null && !selectedBitmap.isRecycled()) {
                        Canvas canvas = new Canvas(selectedBitmap);
                        p.setStrokeWidth(radiusStroke);
                        if (!bitmap.isRecycled()) {
                            // The division is done in ints before the float conversion, so the
                            // image is centered; for example at density 3, (72 - 60) / 2 = 6
                            // pixels on each side.
                            float offset = ((btnSize - imageSize) / 2);
                            canvas.drawBitmap(bitmap, offset, offset, null);
                        } else return;
                        float x = (btnSize / 2);
                        float y = (btnSize / 2);
                        int radius = (int) ResolutionUtils.convertDpToPixel(8f, getContext());
                        // A white ring of radius 8dp around the button's center marks the checked
                        // state, drawn over the image.
                        canvas.drawCircle(x, y, radius, p);

                    } else return;

                    // 选中按钮
                    BitmapDrawable selectedDrawable = new BitmapDrawable(getResources(), selectedBitmap);
                    selectedDrawable.setBounds(0, 0, btnSize, btnSize);

                    // StateListDrawable uses the first state that matches, so the checked entry
                    // goes first and the unchecked one catches everything else.
                    stateDrawable.addState(new int[]{android.R.attr.state_checked}, selectedDrawable);
                    stateDrawable.addState(new int[]{-android.R.attr.state_checked}, normalDrawable);
                    drawable = stateDrawable;
                }
            }

            // Without a title the drawable replaces the radio circle; with a title it is placed
            // above the text.
            if (StringUtils.isEmpty(item.title)) {
                button.setButtonDrawable(drawable);
            } else {
                // CompoundDrawablesWithIntrinsicBounds 设置文字显示在底部
                button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }

            button.setText(item.title);
            button.setOnClickListener(onItemClickListener);
            // The tag is what onItemClickListener sends on click.
            button.setTag(item.value);

            radioGroup.addView(button, layoutParams);
            index++;
        }

    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // Refreshing always closes the list and clears checked.
        hide();
    }

    /**
     * Sends {event: 2999, component: {id, event: "onSelected", value}} and a map that gives every
     * effect key the value, typed by the first valueType.
     */
    private void sendValue(String value) {
        if (eventCallback != null) {
            RadioGroup.ComponentEvent componentEvent = new RadioGroup.ComponentEvent();
            componentEvent.id = this.componentId;
            // 定义谁事件
            componentEvent.event = "onSelected";
            // 定义事件当时参数
            componentEvent.value = value;
            RadioGroup.RadioGroupEvent radioGroupEvent = new RadioGroup.RadioGroupEvent();
            radioGroupEvent.event = 2999;
            radioGroupEvent.component = componentEvent;
            String jsonEvent = JsonParser.toJson(radioGroupEvent);
            eventCallback.onEventJson(jsonEvent);
            MLog.info("RadioGroup", "jsonEvent ：" + jsonEvent);
        }

        if (configCallback != null) {
            HashMap<String, Object> configMap = new HashMap<>();
            // 固定规则， 首个valueType 规定了整个组件的value 格式
            // 例：[string, string] 两个key的 数据类型都是string
            for (int i = 0; i < effectKeys.size(); i++) {
                if ("float".equals(this.valueTypes.get(0))) {
                    // 下发时key 可能有多余空格 需trim
                    float floatValue = StringUtils.safeParseFloat(value);
                    configMap.put(effectKeys.get(i).trim(), floatValue);
                } else if ("int".equals(this.valueTypes.get(0))) {
                    int intValue = StringUtils.safeParseInt(value);
                    configMap.put(effectKeys.get(i).trim(), intValue);
                } else if ("String".equals(this.valueTypes.get(0))) {
                    configMap.put(effectKeys.get(i).trim(), value);
                }
            }
            configCallback.onValuesChanged(configMap);
        }
    }


    /**
     * The field names become JSON keys, so renaming them changes the payload.
     */
    @DontProguardClass
    public static class RadioGroupEvent {
        int event;
        RadioGroup.ComponentEvent component;
    }

    @DontProguardClass
    public static class ComponentEvent {
        int id;
        String event;
        String value;
    }

}

/*
 * Toggleable hue picker: tapping the icon flips checked, passes the new state to the config
 * callback, and shows or hides the seek bar and its background. Every progress change, from a drag
 * or from setValue, goes through notifySlide. notifySlide divides progress by 100, sends an
 * "onSlide" JSON event and passes hueToColor's ARGB result to onColorChanged. onRefresh and
 * hideSlider close the bar without informing the callback, and setDirection mirrors the layout for
 * right-to-left placement.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bi.minivideo.main.R;
import com.bi.basesdk.util.JsonParser;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

public class ColorSlider extends DynamicBaseComponent {

    private SeekBar slider;

    private View sliderBackground;

    public ColorSlider(Context context) {
        super(context);
    }

    /**
     * Resets checked directly, so the config callback does not see this close.
     */
    public void hideSlider() {
        this.slider.setVisibility(View.GONE);
        this.checked = false;
        sliderBackground.setVisibility(View.INVISIBLE);
    }

    public void setDirection(int direction) {
        // Only direction 1 changes anything. The track gets a 25dp right margin and is turned 180
        // degrees so it fills from the right, while the icon and title move to the right edge.
        if (direction == 1) {
            //由右向左对齐
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slider.getLayoutParams();
            params.rightMargin = (int) ResolutionUtils.convertDpToPixel(25, getContext());
            params.leftMargin = 0;
            slider.setRotation(180);

            FrameLayout.LayoutParams iconViewParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            iconViewParams.gravity = Gravity.RIGHT;
            iconView.requestLayout();

            FrameLayout.LayoutParams titleViewParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            titleViewParams.gravity = Gravity.RIGHT;
            titleView.requestLayout();

        }
    }

    /**
     * Maps value to a truncated percent of the first min/max range: min 0, max 2 and value 0.5
     * give 25. Equal min and max divide by zero, and the int cast turns the resulting NaN into 0
     * and infinity into Integer.MAX_VALUE or MIN_VALUE.
     */
    public void setValue(String value) {

        float rangeValue = StringUtils.safeParseFloat(maxValues.get(0)) - StringUtils.safeParseFloat(minValues.get(0));
        float valueSeek = StringUtils.safeParseFloat(value) - StringUtils.safeParseFloat(minValues.get(0));
        slider.setProgress((int) ((valueSeek / rangeValue) * 100));
        // setProgress fires the change listener only when progress changes, so this explicit call
        // reports even an unchanged value, and a changed value is reported twice.
        notifySlide(slider.getProgress());
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        hideSlider();
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        RelativeLayout.inflate(context, R.layout.lua_slider_layout, this);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        slider = findViewById(R.id.normal_seekbar);
        slider.setProgressDrawable(getResources().getDrawable(com.bi.baseui.R.drawable.edit_color_picker));
        slider.setThumb(getResources().getDrawable(com.bi.baseui.R.drawable.color_seekbar_thumb));
        sliderBackground = findViewById(R.id.slider_bg_view);
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (configCallback != null) {
                    checked = !checked;
                    boolean isChecked = checked;
                    configCallback.onCheckedChanged(isChecked, true, ColorSlider.this, true);
                    // keep the toggled state even if the callback changed it
                    checked = isChecked;
                } else {
                    checked = !checked;
                }
                if (!checked) {
                    slider.setVisibility(View.GONE);
                    sliderBackground.setVisibility(View.INVISIBLE);
                } else {
                    slider.setVisibility(View.VISIBLE);
                    sliderBackground.setVisibility(View.VISIBLE);
                }

            }
        });

        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for drags and programmatic changes alike, since fromUser is ignored.
                notifySlide(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    private void notifySlide(int progress) {
        if (eventCallback != null) {
            ComponentEvent componentEvent = new ColorSlider.ComponentEvent();
            componentEvent.id = componentId;
            componentEvent.event = "onSlide";
            componentEvent.value = progress / 100.0f;
            SliderEvent sliderEvent = new ColorSlider.SliderEvent();
            sliderEvent.event = 2999;
            sliderEvent.component = componentEvent;
            String msgEventJson = JsonParser.toJson(sliderEvent);
            eventCallback.onEventJson(msgEventJson);
            MLog.info("ColorSlider", "jsonEvent ：" + msgEventJson);
        }

        // effectKeys must be set, but its contents are not read here.
        if (configCallback != null && effectKeys != null) {
            configCallback.onColorChanged(hueToColor(progress / 100.0f));
        }
    }


    /**
     * Walks the hue wheel in six segments of about 0.1666 each: red to yellow, yellow to green,
     * green to cyan, cyan to blue, blue to magenta, and magenta back to red. In each segment one
     * channel rises or falls while another stays full. E.g. 0.25 falls in the second segment:
     * green is 1 and red is (0.1666 - 0.0834) / 0.1666 ≈ 0.4994, which packs to 0xFF7FFF00.
     */
    public int hueToColor(float floatValue) {
        // Zero returns white with zero alpha, so the leftmost position yields a fully transparent
        // color.
        if (floatValue == 0) {
            return 0x00FFFFFF;
        }

        float alpha = 1.0f;
        float red = 0f;
        float green = 0f;
        float blue = 0f;
        float step = 0f;
        if (floatValue < 0.3333f) {
            blue = 0f;
            if (floatValue <= 0.1666f) {
                red = 1f;
                green = floatValue / 0.1666f;
            } else {
                green = 1f;
                step = 0.1666f - Math.abs(floatValue - 0.1666f);
                red = step / 0.1666f;
            }
            return packArgb(alpha, red, green, blue);
        } else if (floatValue >= 0.3333f && floatValue <= 0.6666f) {
            red = 0f;
            if ((floatValue - 0.3333f) <= 0.1666f) {
                step = floatValue - 0.3333f;
                green = 1f;
                blue = step / 0.1666f;
            } else {
                blue = 1f;
                step = 0.1666f - Math.abs((floatValue - 0.3333f) - 0.1666f);
                green = step / 0.1666f;

            }

            return packArgb(alpha, red, green, blue);
        } else if (floatValue > 0.6666f && floatValue <= 1f) {
            green = 0f;
            if ((floatValue - 0.6666f) <= 0.1666f) {
                red = (floatValue - 0.6666f) / 0.1666f;
                blue = 1f;
            } else {
                red = 1f;
                blue = 0.1666f - Math.abs((floatValue - 0.6666f) - 0.1666f);
                blue = blue / 0.1666f;
            }
            return packArgb(alpha, red, green, blue);
        }
        // Inputs above 1 fall through every branch and return 0, which is transparent black.
        return 0;
    }

    public int packArgb(float a, float r, float g, float b) {
        // Adding 0.5 before truncation rounds each channel to the nearest 0–255 step, e.g. 0.4994
        // * 255 = 127.35 becomes 127. Inputs must stay within 0..1, since a larger value spills
        // into the next byte.
        int aa = (int) (a * 255.0f + 0.5f);
        int rr = (int) (r * 255.0f + 0.5f);
        int gg = (int) (g * 255.0f + 0.5f);
        int bb = (int) (b * 255.0f + 0.5f);
        int argb = (aa << 24) | (rr << 16) | (gg << 8) | bb;
        return argb;
    }


    @DontProguardClass
    public static class SliderEvent {
        int event;
        ComponentEvent component;
    }

    @DontProguardClass
    public static class ComponentEvent {
        int id;
        String event;

        float value;
    }
}

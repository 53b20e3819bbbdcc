/*
 * A slider component whose icon shows or hides a SeekBar and its background, and whose 0–100
 * progress is reported two ways: as a JSON "onSlide" event with the progress scaled to 0–1, and as
 * effect values mapped into per-key min/max ranges for the config callback. Both user drags and
 * setValue reach notifyProgress. hideControls resets the checked flag and hides the bar, and
 * onRefresh and recycle both call it. The views these methods use are looked up in initView.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bi.minivideo.main.R;
import com.bi.basesdk.util.JsonParser;
import com.yy.mobile.image.SodaCircleImageView;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

public class Slider extends DynamicBaseComponent {
    private SeekBar seekBar;
    private View bgView;

    public Slider(Context context) {
        super(context);
    }

    /**
     * Gives the same look as the unchecked branch of the icon click, so a refreshed or reused
     * slider starts collapsed.
     */
    public void hideControls() {
        checked = false;
        seekBar.setVisibility(GONE);
        bgView.setVisibility(View.INVISIBLE);
    }

    //滑块转向设置
    public void setDirection(int direction) {
        // Only direction 1 changes anything. Rotating the bar 180 degrees makes progress grow from
        // right to left, and the 25dp right margin plus right gravity for the icon and title
        // mirror the default left-hand layout.
        if (direction == 1) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) seekBar.getLayoutParams();
            params.rightMargin = (int) ResolutionUtils.convertDpToPixel(25f, getContext());
            params.leftMargin = 0;
            seekBar.setRotation(180);

            FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            iconParams.gravity = Gravity.RIGHT;
            iconView.requestLayout();
            FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            titleParams.gravity = Gravity.RIGHT;
            titleView.requestLayout();
        }
    }

    public void setValue(String values) {
        // Converts a value in the first key's range to a percentage. For example, with min 0 and
        // max 2, the value 0.5 gives 0.25 and progress 25. If max equals min, the float division
        // yields infinity or NaN rather than throwing.
        float range = StringUtils.safeParseFloat(maxValues.get(0)) - StringUtils.safeParseFloat(minValues.get(0));
        float sextant = (StringUtils.safeParseFloat(values) - StringUtils.safeParseFloat(minValues.get(0))) / range;
        seekBar.setProgress((int) (sextant * 100));
        // Reports the resulting progress directly instead of relying on the SeekBar listener.
        notifyProgress(seekBar.getProgress());
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        hideControls();
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.lua_slider_layout, this);
        iconView = (SodaCircleImageView) findViewById(R.id.button_image);
        titleView = (TextView) findViewById(R.id.button_title);
        seekBar = (SeekBar) findViewById(R.id.normal_seekbar);
        bgView = findViewById(R.id.slider_bg_view);
        // Each click flips checked. The config callback hears the new state before the visibility
        // changes, and buttonListener runs last.
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configCallback != null) {
                    checked = !checked;
                    configCallback.onCheckedChanged(checked, true, Slider.this,true);
                } else
                    checked = !checked;

                if (!checked) {
                    seekBar.setVisibility(GONE);
                    bgView.setVisibility(View.INVISIBLE);
                } else {
                    seekBar.setVisibility(VISIBLE);
                    bgView.setVisibility(View.VISIBLE);
                }

                if (buttonListener != null)
                    buttonListener.onClick();

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so programmatic changes are reported just like drags.
                notifyProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


    }

    /**
     * Has two independent outputs: the JSON event for eventCallback and the mapped effect values
     * for configCallback. Either, both or neither may run.
     */
    private void notifyProgress(int progress) {
        if (eventCallback != null) {
            ComponentEvent sliderEvent = new ComponentEvent();
            sliderEvent.id = componentId;
            sliderEvent.event = "onSlide";
            // Scales 0–100 progress to 0–1, so progress 40 sends 0.4.
            sliderEvent.value = progress / 100.f;
            SliderEvent event = new SliderEvent();
            // TouchView uses the same event code 2999 for its reports.
            event.event = 2999;
            event.component = sliderEvent;
            String jsonEvent = JsonParser.toJson(event);
            eventCallback.onEventJson(jsonEvent);
            MLog.info("Slider", "jsonEvent ：" + jsonEvent);
        }
        if (configCallback != null && effectKeys != null) {
            HashMap<String, Object> values = new HashMap<>();
            if (effectKeys.size() > 0) {
                // Special first keys use only the first range and return before any map is built.
                // For example, with min 0 and max 10, progress 35 maps to 3.5: "SODA:Scale" sends
                // 3.5, while "SODA:Radian" truncates it and sends index 3.
                if (effectKeys.get(0).equals("SODA:Scale")) {
                    float value = mapProgressValue(progress, 0, 100);
                    configCallback.onFloatChanged(value);
                    return;
                } else if (effectKeys.get(0).equals("SODA:Radian")){
                    float value = mapProgressValue(progress, 0, 100);
                    configCallback.onIndexChanged((int)value);
                    return;
                }
            }

            // Each key i uses its own range at index i, so maxValues and minValues need at least
            // as many entries as effectKeys. The type always comes from valueTypes.get(0), and a
            // type other than "float" or "int" adds nothing, leaving an empty map.
            for (int i = 0; i < effectKeys.size(); i++) {
                if ("float".equals(valueTypes.get(0))) {

                    float value = mapProgressValue(progress, i, 100);
                    values.put(effectKeys.get(i).trim(), value);
                } else if ("int".equals(valueTypes.get(0))) {
                    int value = (int) mapProgressValue(progress, i, 100);
                    values.put(effectKeys.get(i).trim(), value);
                }
            }
            configCallback.onValuesChanged(values);
        }
    }

    /**
     * Computes progress * (max - min) / base + min for the given index. For example, progress 50,
     * min -1, max 1 and base 100 give 50 * 2 / 100 - 1 = 0.
     */
    private float mapProgressValue(int progress, int index, int base) {
        return progress
                * (StringUtils.safeParseFloat(maxValues.get(index)) - StringUtils.safeParseFloat(minValues.get(index)))
                / base + StringUtils.safeParseFloat(minValues.get(index));
    }

    @Override
    public void recycle() {
        super.recycle();
        this.hideControls();
    }

    //json event report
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

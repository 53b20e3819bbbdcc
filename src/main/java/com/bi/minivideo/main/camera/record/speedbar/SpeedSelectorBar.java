/*
 * A bar of five speed buttons inflated from a layout and sharing one asset typeface. A tap, or
 * setSpeedMode, goes through selectSpeed, which highlights one button and reports to the single
 * registered listener. Each speed carries a position 0..4, a recording factor (4 down to 0.25), a
 * photo speed (its reciprocal, 0.25 up to 4) and a mode -2..2. disableSpeeds is keyed by mode,
 * while setSpeedMode is keyed by position. Nothing is selected or restyled until setOnSpeedChange
 * has given a listener.
 */
package com.bi.minivideo.main.camera.record.speedbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;

import java.util.ArrayList;

public class SpeedSelectorBar extends FrameLayout{

    /**
     * position is 0..4 and click is true only for taps. text is the label ("" for standard, null
     * when set from code), speed is the recording factor and mode is -2..2.
     */
    public interface SpeedChangeListener {
        void onSpeedChanged(int position, boolean click, String text, float speed, float photoSpeed, int mode);
    }

    private TextView moreSlowView;
    private TextView slowView;
    private TextView standardView;
    private TextView fastView;
    private TextView moreFastView;

    private SpeedChangeListener speedChangeListener;

    private Context context;


    public SpeedSelectorBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.speed_selector_bar, this);
        // The font is loaded once and applied to all five buttons.
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(),"DinPro-Condensed.otf");

        moreSlowView = (TextView) findViewById(R.id.video_more_slow);
        moreSlowView.setTypeface(typeFace);
        moreSlowView.setOnClickListener(view -> {
            // Slowest entry: position 0, factor 4 (reciprocal of photo speed 0.25), mode -2. The
            // statistic code sent is position + 1, here "1".
            selectSpeed(moreSlowView, 0, true, "0.25x " , 4F, 0.25F, -2);
            StatisticReporter.reportEvent20310_0023("1");
        });

        slowView = (TextView) findViewById(R.id.video_slow);
        slowView.setTypeface(typeFace);
        slowView.setOnClickListener(view -> {
            selectSpeed(slowView, 1, true, "0.5x " , 2F, 0.5F, -1);
            StatisticReporter.reportEvent20310_0023("2");
        });

        standardView = (TextView) findViewById(R.id.video_standard);
        standardView.setTypeface(typeFace);
        standardView.setOnClickListener(view -> {
            selectSpeed(standardView, 2, true, "" , 1F, 1F, 0);
            StatisticReporter.reportEvent20310_0023("3");
        });

        fastView = (TextView) findViewById(R.id.video_fast);
        fastView.setTypeface(typeFace);
        fastView.setOnClickListener(view -> {
            selectSpeed(fastView, 3, true, "2x " , 0.5F, 2F, 1);
            StatisticReporter.reportEvent20310_0023("4");
        });

        moreFastView = (TextView) findViewById(R.id.video_more_fast);
        moreFastView.setTypeface(typeFace);
        moreFastView.setOnClickListener(view -> {
            selectSpeed(moreFastView, 4, true, "4x " , 0.25F, 4F, 2);
            StatisticReporter.reportEvent20310_0023("5");
        });
    }

    /**
     * Codes are modes (-2..2), not positions, and unknown codes are skipped. Listed buttons are
     * dimmed to 0.4 and made unclickable, and the rest are restored. Example: [-2, 2] dims the two
     * outer buttons and restores the middle three. A null or empty list changes nothing, so
     * earlier dimming stays in place.
     */
    public void disableSpeeds(ArrayList<Integer> disabledModes) {
        if (disabledModes != null && !disabledModes.isEmpty()) {
            ArrayList<View> usableModes = new ArrayList<>();
            usableModes.add(moreSlowView);
            usableModes.add(slowView);
            usableModes.add(standardView);
            usableModes.add(fastView);
            usableModes.add(moreFastView);
            for (Integer mode : disabledModes) {
                if (mode.intValue() == -2) {
                    moreSlowView.setClickable(false);
                    moreSlowView.setAlpha(0.4F);
                    usableModes.remove(moreSlowView);
                } else if (mode.intValue() == -1) {
                    slowView.setClickable(false);
                    slowView.setAlpha(0.4F);
                    usableModes.remove(slowView);
                } else if (mode.intValue() == 0) {
                    standardView.setClickable(false);
                    standardView.setAlpha(0.4F);
                    usableModes.remove(standardView);
                } else if (mode.intValue() == 1) {
                    fastView.setClickable(false);
                    fastView.setAlpha(0.4F);
                    usableModes.remove(fastView);
                } else if (mode.intValue() == 2) {
                    moreFastView.setClickable(false);
                    moreFastView.setAlpha(0.4F);
                    usableModes.remove(moreFastView);
                }
            }

            // Buttons not listed as disabled are enabled again
            if (!usableModes.isEmpty()) {
                for (View btn : usableModes) {
                    btn.setClickable(true);
                    btn.setAlpha(1.0F);
                }
            }

        }
    }

    /**
     * Restores each button's alpha and clickability but leaves the bar's own alpha and clickable
     * state as they are, unlike enableAll.
     */
    public void enableSpeedButtons() {
        moreSlowView.setClickable(true);
        moreSlowView.setAlpha(1F);

        slowView.setClickable(true);
        slowView.setAlpha(1F);

        standardView.setClickable(true);
        standardView.setAlpha(1F);

        fastView.setClickable(true);
        fastView.setAlpha(1F);

        moreFastView.setClickable(true);
        moreFastView.setAlpha(1F);
    }

    public void setOnSpeedChange(SpeedChangeListener speedChangeListener) {
        this.speedChangeListener = speedChangeListener;
    }

    /**
     * Takes a position 0..4; other values are ignored. It passes click false and null text and
     * reports no statistic.
     */
    public void setSpeedMode(int speedMode) {
        if (speedMode == 0)
            selectSpeed(moreSlowView, 0, false, null, 4F, 0.25F, -2);
        else if (speedMode == 1)
            selectSpeed(slowView, 1, false, null, 2F, 0.5F, -1);
        else if (speedMode == 2)
            selectSpeed(standardView, 2, false, null, 1F, 1F, 0);
        else if (speedMode == 3)
            selectSpeed(fastView, 3, false, null, 0.5F, 2F, 1);
        else if (speedMode == 4)
            selectSpeed(moreFastView, 4, false, null, 0.25F, 4F, 2);
    }

    /**
     * Without a listener even the highlight is skipped, so the visible selection and the
     * listener's state stay in step.
     */
    private void selectSpeed(TextView v, int speed, boolean click, String text, float actual, float photoSpeed, int mode) {
        if(speedChangeListener != null) {
            resetSelection();
            setSelectedStyle(v, true);
            speedChangeListener.onSpeedChanged(speed, click, text, actual, photoSpeed, mode);
        }
    }

    /**
     * All five are cleared first so that exactly one button stays highlighted.
     */
    private void resetSelection() {
        setSelectedStyle(moreSlowView, false);
        setSelectedStyle(slowView, false);
        setSelectedStyle(standardView, false);
        setSelectedStyle(fastView, false);
        setSelectedStyle(moreFastView, false);
    }

    /**
     * The second setTextSize call, in sp, overrides the first, giving 18sp active and 15sp
     * inactive. Colours are ARGB: opaque when active, alpha 0xcc when inactive.
     */
    private void setSelectedStyle(TextView v, boolean active) {
        v.setTextColor(Color.parseColor(active ? "#FFFFCE00" : "#ccffffff"));
        v.setTextSize(active ? 17 : 15);
        v.getPaint().setFakeBoldText(active);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, active ? 18 : 15);
    }

    /**
     * callOnClick runs the standard button's click handler: it selects standard (if a listener is
     * set) and reports statistic "3". The whole bar is then dimmed to 0.4 and every button made
     * unclickable.
     */
    public void disable() {
        standardView.callOnClick();
        this.setAlpha(0.4F);
        this.setClickable(false);
        moreSlowView.setClickable(false);
        slowView.setClickable(false);
        standardView.setClickable(false);
        fastView.setClickable(false);
        moreFastView.setClickable(false);
    }

    /**
     * Undoes disable's clickability and bar alpha. It does not reset per-button alpha from
     * disableSpeeds and selects nothing.
     */
    public void enableAll() {
        this.setAlpha(1F);
        this.setClickable(true);
        moreSlowView.setClickable(true);
        slowView.setClickable(true);
        standardView.setClickable(true);
        fastView.setClickable(true);
        moreFastView.setClickable(true);

    }

    /**
     * Inflation-from-XML constructor; builds the same views as the single-argument one.
     */
    public SpeedSelectorBar(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        initViews();
    }

}

/*
 * Bottom-anchored popup dialog holding four SeekBars (beauty, face, body, leg), each capped at
 * 100. onCreate sets a no-title theme. onCreateDialog shapes the window into a full-width 273dp
 * sheet at the bottom with no dimming, and onCreateView inflates the layout and finds the bars
 * through initViews. onProgressBarsReady runs once after the views are found and again after the
 * first layout that follows each resume. Dismissal posts BeautyPanelShowEvent(false) on the
 * EventBus, and a GuideShowEvent with show set to true closes a panel that is showing.
 */
package com.bi.minivideo.main.camera.record.beauty;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bi.baseui.component.PopupComponent;
import com.bi.minivideo.main.R;
import com.bytedance.bdtracker.BeautyPanelShowEvent;
import com.bytedance.bdtracker.EventBus;
import com.bytedance.bdtracker.GuideShowEvent;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

import tv.athena.annotation.MessageBinding;

/**
 * 基础美颜组件，已废弃
 */
@Deprecated
public class BeautyFaceComponent extends PopupComponent {

    /**
     * Slider references are set in initViews and nulled in onDestroy, so they only hold views
     * during the view's lifetime.
     */
    private SeekBar beautyProgressBar;
    private SeekBar faceProgressBar;
    private SeekBar bodyProgressBar;
    private SeekBar legProgressBar;

    /**
     *  初始化美颜Item
     */
    private void initViews(View rootView) {
        beautyProgressBar = (SeekBar)rootView.findViewById(R.id.video_beautyface_progress);
        faceProgressBar = (SeekBar)rootView.findViewById(R.id.video_face_progress);
        bodyProgressBar = (SeekBar)rootView.findViewById(R.id.video_body_progress);
        legProgressBar = (SeekBar)rootView.findViewById(R.id.video_leg_progress);

        TextView beautyProgessText = (TextView)rootView.findViewById(R.id.tv_beauty_progress_text);
        TextView faceProgessText = (TextView)rootView.findViewById(R.id.tv_face_progress_text);
        TextView bodyProgessText = (TextView)rootView.findViewById(R.id.tv_body_progress_text);
        TextView legProgessText = (TextView)rootView.findViewById(R.id.tv_leg_progress_text);

        // 美颜，要求0-100
        beautyProgressBar.setMax(100);
        // 瘦脸，要求0-100
        faceProgressBar.setMax(100);
        // body和leg要求0-100
        bodyProgressBar.setMax(100);
        legProgressBar.setMax(100);

        // 回调美颜Seekbar
        onProgressBarsReady();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Requesting the inflater before super.onActivityCreated runs is the step by which a
        // DialogFragment-style base builds its dialog when none exists yet.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 设置Component的风格为Black_NoTitleBar模式
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);

        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Starts from the base dialog and reshapes its window: a touch outside cancels it, there
        // is no title, it uses the custom enter/exit animation and a transparent background.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        //去除dialog背景的变暗效果
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Full screen width and a fixed height of 273dp converted to pixels for the screen density
        // (819 px at density 3.0), pinned to the bottom edge.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResolutionUtils.convertDpToPixel(273, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's XML layout_* params are not applied, so the window size
        // set in onCreateDialog decides the sheet's size.
        View rootView = inflater.inflate(R.layout.fragment_beauty_layout, null);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // 置空美颜组相关代码
        beautyProgressBar = null;
        faceProgressBar = null;
        bodyProgressBar = null;
        legProgressBar = null;

        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Tells listeners the beauty panel is no longer visible before the base dismissal runs.
        EventBus.Companion.post(new BeautyPanelShowEvent(false));

        super.onDismiss(dialog);
    }

    @MessageBinding
    public void onGuideShow(GuideShowEvent event) {
        // Logs both a null event and the show flag before acting.
        MLog.debug("BeautyFaceComponent", "onGuideShow:" + (event == null ? "null event" : "isShow：" + event.show));

        // 引导显示时关闭弹窗
        if (event != null && event.show && isShowing()) {
            // The state-loss-tolerant dismiss still works after the host has saved its state,
            // where a plain dismiss would throw.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers a one-shot global-layout listener on each resume, so onProgressBarsReady runs
        // again once the bars have been measured and laid out.
        beautyProgressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 回调美颜Seekbar
                onProgressBarsReady();
                // 移除Layout监听器
                beautyProgressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Hook for when the sliders are ready; it is empty here, so both calls to it do nothing.
     */
    public void onProgressBarsReady() {
    }
}

/*
 * Builds the record home screen: onCreateView inflates the layout, and bindViews wires four entry
 * buttons and a personal-entry area, then plays an entry animation that slides the bottom
 * container up and fades it and the camera button in. The video and music buttons act only when
 * both the camera and the record permission checks pass. The video button also uses the
 * shootStartTime field to drop clicks that come too soon after the last accepted one. The camera
 * button plays the reverse animation (hideLoadingDialog), and when that animation ends it posts a
 * HomeAnimationEndAction through Sly.Companion. onResume reports an event and resets record info
 * through StatisticReporter each time the fragment resumes.
 */
package com.bi.minivideo.main.camera.record.recordhome;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bi.minivideo.utils.ClickThrottle;
import com.bytedance.bdtracker.EventTracker;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.AppNavigator;
import com.bytedance.bdtracker.AxisCenter;
import com.bi.minivideo.data.core.ICameraCore;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

public class RecordHomeFragment extends BaseFragment {
    private View rootView;
    private View bottomContainer;
    private TextView shootVideoButton;
    private TextView discoverButton;
    private TextView shootCameraButton;
    private TextView shootMusicButton;
    private Typeface typeface;
    /**
     * Wall-clock time in ms of the last accepted video click. It starts at 0, so the first click
     * always passes, because the difference is then the full current epoch time.
     */
    private long shootStartTime;
    /**
     * Fetched once, when the fragment is constructed. The video and music click handlers share it.
     */
    private final ICameraCore permissionChecker = AxisCenter.Companion.getService(ICameraCore.class);

    public RecordHomeFragment() {
    }

    /**
     * Replaces the parent's touch handling with a TouchDelegate, so that touches across a large
     * screen-sized rectangle are forwarded to view. The work is posted to the parent's message
     * queue instead of running inside bindViews.
     */
    private void expandTouchArea(View view) {
        ((View) view.getParent()).post(() -> {
            try {
                Rect bound = new Rect();
                view.getHitRect(bound);
                // All four edges are overwritten, so the hit rect read above does not affect the
                // result. On a 1080x2340 px screen, for example, the delegate area becomes
                // (0,0)-(1080,2116).
                bound.left = 0;
                bound.top = 0;
                bound.right = ScreenUtils.getScreenWidth(BasicConfig.getInstance().getAppContext());
                bound.bottom = ScreenUtils.getScreenHeight(BasicConfig.getInstance().getAppContext()) - 224;

                // A view holds only one TouchDelegate, so this replaces any delegate the parent
                // already had.
                TouchDelegate delegate = new TouchDelegate(bound, view);
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(delegate);
                }
            } catch (Throwable t) {
                // A failure is only logged, and the button keeps its normal hit area.
                MLog.error("RecordHomeFragment", "expand View Touch delegate! Failed!", t, new Object[0]);
            }
        });
    }

    /**
     * shootCameraButton and bottomContainer must be bound before the final playShowAnimation call,
     * because that animation targets them.
     */
    private void bindViews(View root) {
        rootView = root.findViewById(R.id.record_home_rootview);
        bottomContainer = root.findViewById(R.id.bottom_container);
        discoverButton = root.findViewById(R.id.home_discover);
        View line = root.findViewById(R.id.discover_line);
        discoverButton.setTypeface(typeface);
        discoverButton.setOnClickListener(v -> {
            StatisticReporter.noOp();
            EventTracker.report("20401", "0007");
        });
        shootVideoButton = root.findViewById(R.id.home_shoot_video);
        shootVideoButton.setOnClickListener(v -> {
            // If either check returns false, the click does nothing: there is no navigation, no
            // throttle update and no report.
            if (permissionChecker.checkCameraAuth() && permissionChecker.checkRecordAuth()) {
                // ignore clicks within two seconds of the previous one
                long shootEndClickTime = System.currentTimeMillis();
                long shootDiffTime = shootEndClickTime - shootStartTime;
                // Example: a click accepted at t=10000 stores 10000. A click at 11500 gives a
                // difference of 1500 and is dropped. A click at 12100 gives 2100 and is accepted.
                if (shootDiffTime < 2000) {
                    return;
                }
                // The timestamp is updated only for accepted clicks. Dropped clicks therefore do
                // not extend the wait.
                shootStartTime = System.currentTimeMillis();
                AppNavigator.openLocalVideos(getActivity());

                StatisticReporter.reportEvent20101_0013();
                StatisticReporter.reportEvent20401_0003();
            }
        });
        shootVideoButton.setTypeface(typeface);

        shootCameraButton = root.findViewById(R.id.home_shoot_camera);
        expandTouchArea(shootCameraButton);
        // This button does not navigate by itself. It starts the hide animation, and the end of
        // that animation is signalled by the posted HomeAnimationEndAction.
        shootCameraButton.setOnClickListener(v -> {
            MLog.info("RecordHomeFragment", "to shoot first");
            hideLoadingDialog();

            StatisticReporter.reportEvent20401_0002();
            StatisticReporter.reportEvent20310_0001("2", null);
        });
        shootCameraButton.setTypeface(typeface);

        shootMusicButton = root.findViewById(R.id.home_shoot_music);
        shootMusicButton.setOnClickListener(v -> {
            // Uses the same permission gate as the video button, but with no time throttle.
            if (permissionChecker.checkCameraAuth() && permissionChecker.checkRecordAuth()) {
                AppNavigator.openMusicStore(getActivity(), 5, 15, "music_from_main");
                StatisticReporter.reportEvent20401_0004();
            }
        });
        shootMusicButton.setTypeface(typeface);

        View homePersonEntryExtendArea = root.findViewById(R.id.home_personal_entry_extend_area);
        homePersonEntryExtendArea.setOnClickListener(v -> {
            EventTracker.report("20401", "0008");
            if (ClickThrottle.isRepeatClick()) {
                return;
            }
        });
        playShowAnimation();
    }

    /**
     * Runs four 300 ms animators together. The camera button and rootView fade to alpha 0, while
     * bottomContainer fades out and slides down by 374 dp with an accelerating curve.
     * playShowAnimation does not animate rootView back.
     */
    private void hideLoadingDialog() {
        ObjectAnimator buttonHideAnimator = ObjectAnimator.ofFloat(shootCameraButton, "alpha", 1, 0.f);
        buttonHideAnimator.setDuration(300);

        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 1, 0.f);
        hideAnimator.setDuration(300);

        ObjectAnimator buttonContainerHideAnimator = ObjectAnimator.ofFloat(bottomContainer, "translationY", 0,
                ScreenUtils.dip2px(374, getContext()));
        buttonContainerHideAnimator.setDuration(300);
        buttonContainerHideAnimator.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator buttonContainerAlphaAnimator = ObjectAnimator.ofFloat(bottomContainer, "alpha", 1, 0.f);
        buttonContainerAlphaAnimator.setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(buttonHideAnimator, hideAnimator, buttonContainerHideAnimator, buttonContainerAlphaAnimator);
        // Only onAnimationEnd acts. Android's Animator also calls onAnimationEnd after a cancel,
        // so the message is posted even when the set is cancelled.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Sly.Companion.postMessage(new HomeAnimationEndAction());
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * Mirrors the hide animation for the camera button and bottomContainer: each fades in, and the
     * container slides from 374 dp below its resting place back to 0 over 300 ms.
     */
    private void playShowAnimation() {
        ObjectAnimator buttonShowAnimator = ObjectAnimator.ofFloat(shootCameraButton, "alpha", 0.f, 1.f);
        buttonShowAnimator.setDuration(300);
        ObjectAnimator buttonContainerHideAnimator = ObjectAnimator.ofFloat(bottomContainer, "translationY",
                ScreenUtils.dip2px(374, getContext()), 0.f);
        buttonContainerHideAnimator.setDuration(300);
        buttonContainerHideAnimator.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator buttonContainerAlphaAnimator = ObjectAnimator.ofFloat(bottomContainer, "alpha", 0, 1.f);
        buttonContainerAlphaAnimator.setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(buttonShowAnimator, buttonContainerHideAnimator, buttonContainerAlphaAnimator);
        animatorSet.start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.record_home_layout, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticReporter.reportEvent20401_0001();
        StatisticReporter.resetRecordInfo();
    }
}

/*
 * Pull-to-refresh header built from two Lottie animations: a pull animation scrubbed by the drag
 * fraction and an updating animation played during the refresh. PullDownToRefresh rewinds and
 * shows the pull view. onReleased swaps to the updating view and starts it. onFinish cancels that
 * animation and swaps the pull view back before returning a 100 ms spring-back delay.
 */
package com.bi.baseui.smartrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.bi.baseui.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class VideoSocialMainRefreshHeader extends FrameLayout implements RefreshHeader {
    public VideoSocialMainRefreshHeader(@NonNull Context context) {
        this(context, null);
    }

    private View rootView;
    private LottieAnimationView pullAnimation;
    private LottieAnimationView updatingAnimation;

    public VideoSocialMainRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSocialMainRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_video_social_main_refresh_header, this, true);
        pullAnimation = (LottieAnimationView) rootView.findViewById(R.id.custom_refresh_pull);
        updatingAnimation = (LottieAnimationView) rootView.findViewById(R.id.custom_refresh_updating);
        // Starts with the pull animation visible and the updating animation gone.
        showPullAnimation();

    }
    private void showPullAnimation() {
        pullAnimation.setVisibility(VISIBLE);
        updatingAnimation.setVisibility(GONE);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case Refreshing:
                break;
            case ReleaseToRefresh:
                break;
            case PullDownToRefresh:
                pullAnimation.setVisibility(VISIBLE);
                // Resets progress to 0 so each new pull starts from the first frame.
                pullAnimation.setProgress(0);
                updatingAnimation.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    //开始刷新
    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // The pull animation is rewound and hidden, then the updating animation is shown and
        // started for the refresh.
        pullAnimation.setProgress(0);
        pullAnimation.setVisibility(GONE);
        updatingAnimation.setVisibility(VISIBLE);
        updatingAnimation.playAnimation();
    }

    //结束刷新
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Unlike the updating-only cancel, this also swaps visibility back here, so the pull view
        // shows while the header springs back.
        updatingAnimation.cancelAnimation();
        updatingAnimation.setVisibility(GONE);
        pullAnimation.setVisibility(VISIBLE);
        return 100;//延迟100毫秒之后再弹回
    }

    //下拉的百分比(1.0)小于1.0往回拉，大于1.0往下拉)
    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {
        // percent is the drag distance relative to the header height; for example, 0.5 shows the
        // middle of the pull animation.
        pullAnimation.setProgress(percent);

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {
        // Uses the same mapping as onPulling while the header moves back, so the animation rewinds
        // with it.
        pullAnimation.setProgress(percent);

    }

    @NonNull
    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;//指定为平移，不能null
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }
}

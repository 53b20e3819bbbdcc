/*
 * Pull-to-refresh header built from two Lottie animations. The pull animation is scrubbed by the
 * drag fraction, and the updating animation plays during the refresh. PullDownToRefresh shows the
 * pull view at progress 0. onReleased swaps to the updating view and starts it. onFinish only
 * cancels it, so the swap back waits for the next PullDownToRefresh. Public setters tint both
 * animations, resize the header container and set the gravity of both animations.
 */
package com.bi.baseui.smartrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.bi.baseui.R;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class CommonHeaderTransparent extends FrameLayout implements RefreshHeader {
    public CommonHeaderTransparent(@NonNull Context context) {
        this(context, null);
    }

    private View rootView;
    private View headerContainer;
    private LottieAnimationView pullAnimation;
    private LottieAnimationView updatingAnimation;

    public CommonHeaderTransparent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonHeaderTransparent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_common_header_transparent, this, true);
        headerContainer = rootView.findViewById(R.id.custom_header_container);
        pullAnimation = (LottieAnimationView) rootView.findViewById(R.id.custom_refresh_pull);
        updatingAnimation = (LottieAnimationView) rootView.findViewById(R.id.custom_refresh_updating);
        // Starts with the pull animation visible and the updating animation gone.
        showPullAnimation();

    }

    /**
     * 为下拉动画和刷新动画统一设置颜色滤镜。
     */
    public void setColorFilter(int color) {
        // The KeyPath "**" matches every layer in a Lottie composition, so the colour filter
        // applies to all shapes. One callback instance is shared by both animation views.
        SimpleColorFilter porterDuffColorFilter = new SimpleColorFilter(color);
        KeyPath keyPath = new KeyPath("**");
        LottieValueCallback porterDuffColorFilterLValueCallback = new LottieValueCallback(porterDuffColorFilter);
        pullAnimation.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, porterDuffColorFilterLValueCallback);
        updatingAnimation.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, porterDuffColorFilterLValueCallback);
    }

    /**
     * 外部动态调整刷新头部高度
     */
    public void setLayoutHeight(int length) {
        // Does nothing if the container was not found in the layout. length is written as
        // LayoutParams.height, so it is in pixels or a constant such as MATCH_PARENT.
        if (headerContainer == null) return;
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = length;
    }

    /**
     * 外部动态设置刷新图片位置。
     * @param grivity {@link android.view.Gravity}
     */
    public void setRefreshImageGravity(int grivity){
        // The casts need both animation views to sit directly in a FrameLayout; any other parent's
        // params would throw ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)pullAnimation.getLayoutParams();
        params.gravity =grivity;
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)updatingAnimation.getLayoutParams();
        params1.gravity =grivity;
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
        // On release, the pull animation is rewound and hidden, and the looping updating animation
        // is shown and started.
        pullAnimation.setProgress(0);
        pullAnimation.setVisibility(GONE);
        updatingAnimation.setVisibility(VISIBLE);
        updatingAnimation.playAnimation();
    }

    //结束刷新
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Stops the updating animation but leaves it visible; PullDownToRefresh restores the pull
        // view on the next pull.
        updatingAnimation.cancelAnimation();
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
        // in step with the drag.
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

/*
 * Load-more footer for SmartRefreshLayout that shows a rotating circle and a text hint.
 * onStateChanged sets the hint for each pull-up state and starts the spin when pulling begins.
 * onFinish stops the spin, hides the circle and shows the result. setNoMoreData switches to a
 * fixed no-more-data hint, and while that flag is set both onStateChanged and onFinish leave the
 * view untouched. The 500 returned by onFinish is the delay in milliseconds before the footer
 * springs back.
 */
package com.bi.baseui.smartrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseui.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.yy.mobile.ui.utils.DimensUtils;

@Deprecated
public class CommonFooter extends FrameLayout implements RefreshFooter {
    public CommonFooter(@NonNull Context context) {
        this(context, null);
    }

    public CommonFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    private View rootView;
    private TextView hintText;//加载提示

    private View circleView;
    private RotateAnimation rotateAnimation;

    public CommonFooter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_common_footer, this, true);
        hintText = (TextView) rootView.findViewById(R.id.refresh_hint);
        circleView = rootView.findViewById(R.id.refresh_circle);
        // Pivots are at half of the view's own width and height, so the circle turns about its
        // centre. With the linear interpolator and a 1000 ms duration, it makes one full turn per
        // second at even speed.
        rotateAnimation = new RotateAnimation(0.0F, 360.0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        // A repeat count of INFINITE repeats forever, so the spin only stops when cancelled in onFinish
        // or setNoMoreData.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000L);
        // Sets the minimum height to 60 dp, converted to pixels for the current screen density.
        setMinimumHeight(DimensUtils.dip2pixel(getContext(),60.0F));
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Skipping every update while noMoreData is set keeps the hint written by setNoMoreData on
        // screen.
        if (!noMoreData) {
            switch (newState) {
                case Loading:
                    hintText.setText("正在加载");

                    break;
                case ReleaseToLoad:
                    hintText.setText("释放加载");
                    break;
                case PullToUpLoad:
                    // onFinish hides the circle, so it must be shown again here. startAnimation
                    // restarts the rotation from 0 degrees each time this state is entered.
                    if (circleView.getVisibility() != View.VISIBLE) {
                        circleView.setVisibility(View.VISIBLE);
                    }
                    circleView.startAnimation(rotateAnimation);
                    hintText.setText("上拉加载");
                    break;

            }
        }
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    //结束刷新
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (!noMoreData) {
            // The rotation is cancelled only while it is running. clearAnimation then detaches it
            // from the view so the circle stops turning.
            if (rotateAnimation.hasStarted() && !rotateAnimation.hasEnded()) {
                rotateAnimation.cancel();
                circleView.clearAnimation();
            }
            // The circle stays hidden until the next PullToUpLoad state shows it again.
            circleView.setVisibility(GONE);
            if (success) {
                hintText.setText("加载成功");
            } else {
                hintText.setText("加载失败");
            }
        }

        return 500;//延迟500毫秒之后再弹回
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
    public void setPrimaryColors(int... colors) { }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) { }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) { }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight){

    }

    @Override
    public void onPullingUp(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onPullReleasing(float percent, int offset, int height, int maxDragHeight) {

    }
    //在全部数据加载完毕之后，再上拉就提示没有更多数据了
    private boolean noMoreData;

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (this.noMoreData) {
            if (rotateAnimation.hasStarted() && !rotateAnimation.hasEnded()) {
                rotateAnimation.cancel();
                circleView.clearAnimation();
            }
            circleView.setVisibility(GONE);
            hintText.setText("无更多数据");
        }
        return false;
    }
}

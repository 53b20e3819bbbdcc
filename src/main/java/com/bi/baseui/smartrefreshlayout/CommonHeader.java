/*
 * Pull-to-refresh header for SmartRefreshLayout with a rotating circle and a text hint.
 * onStateChanged sets the hint for each refresh state and starts the spin when idle or being
 * pulled. onFinish stops and hides the circle, shows success or failure text, and returns a 500 ms
 * delay before the header springs back. No flag ever suppresses state updates here.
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
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.yy.mobile.ui.utils.DimensUtils;

@Deprecated
public class CommonHeader extends FrameLayout implements RefreshHeader {
    public CommonHeader(@NonNull Context context) {
        this(context, null);
    }

    public CommonHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private View rootView;
    private TextView hintText;
    private View circleView;

    private RotateAnimation rotateAnimation;

    public CommonHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_common_header, this, true);
        hintText = (TextView) rootView.findViewById(R.id.refresh_hint);
        circleView = rootView.findViewById(R.id.refresh_circle);
        // The circle turns about its centre at a constant speed of one turn per 1000 ms, repeating
        // until onFinish cancels it.
        rotateAnimation = new RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000L);
        // Sets the minimum height to 60 dp, converted to pixels.
        setMinimumHeight(DimensUtils.dip2pixel(getContext(),60.0F));
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case Refreshing:
                hintText.setText("正在刷新");
                break;
            case ReleaseToRefresh:
                hintText.setText("释放刷新");
                break;
            // None shares this branch, so when the layout returns to idle after a refresh the
            // circle is shown and spinning again. Its visibility is checked first because onFinish
            // sets it to GONE.
            case None:
            case PullDownToRefresh:
                if (circleView.getVisibility() != View.VISIBLE) {
                    circleView.setVisibility(View.VISIBLE);
                }
                circleView.startAnimation(rotateAnimation);
                hintText.setText("下拉刷新");
                break;
            // Any other state leaves the text and circle unchanged, so the result text from
            // onFinish stays visible.
            default:
                break;

        }
    }

    //开始刷新
    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    //结束刷新
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {

        // The rotation is cancelled only if it has started and not ended. clearAnimation detaches
        // it so the circle stops turning.
        if (rotateAnimation.hasStarted() && !rotateAnimation.hasEnded()) {
            rotateAnimation.cancel();
            circleView.clearAnimation();
        }
        // The circle is hidden whether or not the refresh succeeded; onStateChanged shows it again
        // on the next None or PullDownToRefresh state.
        circleView.setVisibility(GONE);
        if (success) {
            hintText.setText("刷新成功");
        } else {
            hintText.setText("刷新失败");
        }
        return 500;//延迟500毫秒之后再弹回
    }

    //下拉的百分比(1.0)小于1.0往回拉，大于1.0往下拉)
    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {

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

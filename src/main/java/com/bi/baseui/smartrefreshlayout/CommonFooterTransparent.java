/*
 * Text-only load-more footer for SmartRefreshLayout. The constructor inflates the layout and then
 * reads an optional custom no-more-data tip from XML. onStartAnimator shows the loading string.
 * setNoMoreData switches between the tip and the loading string. onStateChanged matches states but
 * changes nothing. onFinish only returns a 200 ms delay before the footer springs back.
 */
package com.bi.baseui.smartrefreshlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

public class CommonFooterTransparent extends FrameLayout implements RefreshFooter {
    public CommonFooterTransparent(@NonNull Context context) {
        this(context, null);
    }

    public CommonFooterTransparent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private View rootView;
    private TextView hintText;//加载提示

    public CommonFooterTransparent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // initView does not read noMoreDataTip, so reading the XML attributes after it is fine;
        // the tip is first used in setNoMoreData.
        initView(context);

        // When attrs is null (the one- and two-argument constructors), the attribute is absent and
        // getString returns null. setNoMoreData falls back to the default string in that case. The
        // array is recycled straight after, so it must not be read again.
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.CommonFooterTransparent);
        noMoreDataTip = tArray.getString(R.styleable.CommonFooterTransparent_no_more_data_tip);
        tArray.recycle();
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_common_footer_transparent, this, true);
        hintText = (TextView) rootView.findViewById(R.id.refresh_hint);
        hintText.setVisibility(VISIBLE);


    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Every case only breaks, so state changes never alter the text. Only onStartAnimator and
        // setNoMoreData write to hintText.
        if (!noMoreData) {
            switch (newState) {
                case Loading:
                    break;
                case ReleaseToLoad:
                    break;
                case PullToUpLoad:
                    break;

            }
        }
    }

    //开始刷新
    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // This is not guarded by noMoreData, so whenever the layout calls it, the loading text
        // replaces whatever hint is showing.
        hintText.setText(getContext().getResources().getString(R.string.personal_loading));
        hintText.setVisibility(VISIBLE);
    }

    //结束刷新
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Returns the same delay for success and failure; no result text is shown.
        return 200;//延迟毫秒之后再弹回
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
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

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
            // If no_more_data_tip is missing or empty in XML, the default string resource is
            // shown; otherwise the custom tip is used as given.
            hintText.setText(noMoreDataTip == null || noMoreDataTip.isEmpty() ? getContext().getResources().getString(R.string.personal_refresh_no_more) : noMoreDataTip);
            hintText.setVisibility(VISIBLE);
        } else {
            // Clearing the flag puts the loading text back at once, so the no-more hint does not
            // linger.
            hintText.setText(getContext().getResources().getString(R.string.personal_loading));
            hintText.setVisibility(VISIBLE);
        }
        return false;
    }

    /**
     * Holds the value of the no_more_data_tip XML attribute; it is null when that attribute is
     * absent.
     */
    private String noMoreDataTip;
}

/*
 * A RelativeLayout that inflates a base frame with left, center, right and bottom-line containers,
 * each meant to hold one view. init reads a background and four layout resource ids from the
 * title_bar_style attributes and fills the slots through the same setXLayout methods the
 * subclasses use. Each setXLayout inflates the layout and hands it to setXView, which removes the
 * slot's current view before adding the new one. mInflater is set in init, so the layout setters
 * work only after init has run.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.mobile.framework.R;
import com.yy.mobile.util.log.MLog;

public class TitleBar extends RelativeLayout {
    private String TAG = "TitleBar";

    private Context mContext;
    private LayoutInflater mInflater;

    protected View mLeftView;
    protected View mCenterView;
    protected View mRightView;
    protected View mBottomView;
    /**
     * A view from the base frame that receives center clicks; it is separate from the slot content
     * held in mCenterView.
     */
    protected View mCenterViewOnclick;

    /**
     * Resource id from the bg attribute, or -1 when the attribute is absent; SimpleTitleBar and
     * SimpleRightTextTitleBar read it as a color resource.
     */
    protected int mBg;
    private int mLeftLayout;
    private int mCenterLayout;
    private int mRightLayout;
    private int mBottomLayout;

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.layout_title_bar_base, this, true);
        mCenterViewOnclick = v.findViewById(R.id.title_center_onclick);

        // Every id defaults to -1, which the setters' greater-than-zero checks skip, so a missing
        // attribute leaves that slot empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.title_bar_style, defStyle, 0);
        mBg = a.getResourceId(R.styleable.title_bar_style_bg, -1);
        int left = a.getResourceId(R.styleable.title_bar_style_left, -1);
        int right = a.getResourceId(R.styleable.title_bar_style_right, -1);
        int center = a.getResourceId(R.styleable.title_bar_style_center, -1);
        int bottom = a.getResourceId(R.styleable.title_bar_style_bottom, -1);

        setLeftLayout(left);
        setRightLayout(right);
        setCenterLayout(center);
        setBottomLayout(bottom);

        // Applied here as a background resource; SimpleTitleBar and SimpleRightTextTitleBar then
        // repaint it as a color.
        if (mBg > 0)
            setBackgroundResource(mBg);
        a.recycle();
    }

    public View getLeftView() {
        return mLeftView;
    }

    public View getCenterView() {
        return mCenterView;
    }

    public View getRightView() {
        return mRightView;
    }

    public int getLeftLayout() {
        return mLeftLayout;
    }

    public int getCenterLayout() {
        return mCenterLayout;
    }

    public int getRightLayout() {
        return mRightLayout;
    }

    public int getBottomLayout() {
        return mBottomLayout;
    }

    /**
     * The id is stored even when it is not positive, but the shown view stays; for example,
     * setBottomLayout(0) makes getBottomLayout return 0 while the old bottom view remains.
     */
    public void setBottomLayout(int bottomLayout) {
        this.mBottomLayout = bottomLayout;
        if (mBottomLayout > 0) {
            // Inflating with no parent drops the layout root's own layout params; setBottomView
            // supplies fresh ones.
            View view = mInflater.inflate(mBottomLayout, null, false);
            setBottomView(view);
        }
    }

    public void setBottomView(View v) {
        if (v == null)
            return;
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.title_bottom_line);
        if (mBottomView != null) {
            viewGroup.removeView(mBottomView);
        }
        mBottomView = v;
        // Wrap-content width and a fixed height of one pixel.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 1);
        viewGroup.addView(mBottomView, params);
    }

    public void setCenterLayout(int centerLayout) {
        this.mCenterLayout = centerLayout;
        if (mCenterLayout > 0) {
            View view = mInflater.inflate(mCenterLayout, null);
            setCenterView(view);
        }
    }

    /**
     * Wraps the listener and attaches it to mCenterViewOnclick; the listener must be non-null,
     * because each click calls it without a check.
     */
    public void setCenterOnClickListener(final OnClickListener listener) {
        if (mCenterViewOnclick != null) {
            mCenterViewOnclick.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }
    }


    public void setCenterView(View v) {
        if (v == null)
            return;
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.title_center);
        // Removing the previous view first keeps at most one view added through this method in the
        // center container.
        if (mCenterView != null) {
            viewGroup.removeView(mCenterView);
        }
        mCenterView = v;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        viewGroup.addView(mCenterView, params);
    }

    public void setLeftLayout(int leftLayout) {
        this.mLeftLayout = leftLayout;
        if (mLeftLayout > 0) {
            View view = mInflater.inflate(mLeftLayout, null);
            setLeftView(view);
        }
    }

    public void setLeftView(View v) {
        if (v == null)
            return;
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.title_left);
        if (mLeftView != null) {
            viewGroup.removeView(mLeftView);
        }
        mLeftView = v;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        viewGroup.addView(mLeftView, params);

    }

    public void setRightLayout(int rightLayout) {
        this.mRightLayout = rightLayout;
        if (mRightLayout > 0) {
            View view = mInflater.inflate(mRightLayout, null);
            setRightView(view);
        }
    }

    public void setRightView(View v) {
        if (v == null)
            return;
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.title_right);
        if (mRightView != null) {
            viewGroup.removeView(mRightView);
        }
        mRightView = v;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        viewGroup.addView(mRightView, params);
    }

    /**
     * Runs init with no attributes, so every slot starts empty.
     */
    public TitleBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    /**
     * Only this constructor catches failures from init, and it just logs them, leaving the slot
     * fields unset; the three-argument form lets such failures propagate.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            init(context, attrs, 0);
        } catch (Throwable e) {
            MLog.error(TAG, "zy TitleBar error == " + e);
        }
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

}

/*
 * Base class for share buttons that wraps an inflated layout and turns taps on it into share
 * actions. Constructors that receive attributes inflate the layout named by ownLayout, resolve the
 * optional label view from an id name, and register this view as click listener on the first child
 * and the label. A click first checks the network; with none it only shows a toast, otherwise it
 * runs the subclass's onShare and then the optional external listener. Subclasses keep the entity
 * given to setShareEntity and use setIconEnabled to grey out the button.
 */
package com.duowan.bi.common.view.share;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import com.duowan.bi.R;
import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.NetUtils;

public abstract class BaseShareView extends FrameLayout implements View.OnClickListener {
    /**
     * Set from AppUtils.getActivity(context) in every constructor; subclasses may pass it to
     * ShareUtils instead of getContext().
     */
    protected Context appContext;
    /**
     * Control view
     */
    private View iconView;
    private View labelView;

    /**
     * Reads no attributes, so no layout is inflated, iconView and labelView stay null and no click
     * listener is attached.
     */
    public BaseShareView(Context context) {
        super(context);
        appContext = AppUtils.getActivity(context);
    }

    public BaseShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = AppUtils.getActivity(context);
        initAttributes(context, attrs);
    }

    public BaseShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        appContext = AppUtils.getActivity(context);
        initAttributes(context, attrs);
    }

    /**
     * Inflation must come before the findViewById and getChildAt(0) lookups below, since those
     * search only the views it adds.
     */
    private void initAttributes(Context context, AttributeSet attrs) {

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BiShareView);

        // layout
        int layoutId = ta.getResourceId(R.styleable.BiShareView_ownLayout, -1);
        // -1 means the attribute is absent. Then nothing is inflated, and because XML children are
        // added only after the constructor returns, getChildAt(0) finds no child.
        if (layoutId != -1) {
            inflateLayout(context, layoutId);
        }

        // The attribute holds an id name, resolved to a numeric id in the app's package; if no
        // matching view exists, labelView stays null.
        String labelViewId = ta.getString(R.styleable.BiShareView_labelView);
        if (!TextUtils.isEmpty(labelViewId)) {
            labelView = findViewById(context.getResources().getIdentifier(labelViewId, "id",
                    context.getPackageName()));
        }

        ta.recycle();

        // With inflate(..., this) the inflated layout's root is added as this view's first child,
        // so it becomes the clickable icon.
        iconView = getChildAt(0);
        if (iconView != null) {
            iconView.setOnClickListener(this);
        }

        if (labelView != null) {
            labelView.setOnClickListener(this);
        }
    }

    /**
     * Inflates the given layout into this view.
     *
     * @param context  Context.
     * @param ownLayout Id of how this view is laid out.
     */
    private void inflateLayout(Context context, @LayoutRes int ownLayout) {
        inflate(context, ownLayout, this);
    }


    @Override
    public void onClick(View v) {
        // Without a network neither onShare nor the external listener runs.
        if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
            ToastHelper.showNetworkError(R.string.net_null);
        } else {
            onShare();
            // Runs after onShare and receives this view, not the tapped child.
            if (mShareClickListener != null) {
                mShareClickListener.onClick(BaseShareView.this);
            }
        }
    }

    abstract protected void onShare();

    /**
     * Icon and label share one enabled state; either may be null and is then skipped.
     */
    protected void setIconEnabled(boolean enabled) {
        if (iconView != null) {
            iconView.setEnabled(enabled);
        }
        if (labelView != null) {
            labelView.setEnabled(enabled);
        }
    }

    /**
     * Optional; when null, a click only triggers onShare.
     */
    private OnClickListener mShareClickListener;

    public void setShareClickListener(OnClickListener listener) {
        mShareClickListener = listener;
    }

    public abstract void setShareEntity(ShareEntity shareEntity);

}

/*
 * Share panel that inflates its layout into itself and turns taps into callbacks: the close icon
 * fires the close callback, and the two share entries fire the share callback with 1 or 2. Both
 * callbacks are optional and are set after construction through the two setters.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.dralavo.commonutil.util.Callbacks;

public class ShareLayout extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private View rootView;
    private ImageView cancelView;
    private TextView qqZoneView;
    private TextView wxCircleView;
    private Callbacks.ResultCallback<Integer, Void> shareListener;
    private Callbacks.ActionCallback<Void> closeListener;

    public ShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Views must be looked up before bindClicks attaches listeners to them.
        inflateViews();
        bindClicks();
    }

    private void bindClicks() {
        cancelView.setOnClickListener(this);
        qqZoneView.setOnClickListener(this);
        wxCircleView.setOnClickListener(this);
    }

    private void inflateViews() {
        // Passing this as root attaches the layout to this view and returns this view, so rootView
        // is the panel itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_share, this);
        cancelView = rootView.findViewById(R.id.iv_cancel);
        qqZoneView = rootView.findViewById(R.id.tv_qq_zone);
        wxCircleView = rootView.findViewById(R.id.tv_wx_circle);
    }

    @Override
    public void onClick(View v) {
        // A tap whose callback is unset is ignored; tv_qq_zone passes 1 and tv_wx_circle passes 2.
        switch (v.getId()) {
            case R.id.iv_cancel:

                if (closeListener != null) {
                    closeListener.invoke();
                }
                break;
            case R.id.tv_qq_zone:

                if (shareListener != null) {
                    shareListener.invoke(1);
                }
                break;
            case R.id.tv_wx_circle:
                if (shareListener != null) {
                    shareListener.invoke(2);
                }
                break;
        }
    }

    public void setOnShareClickListener(Callbacks.ResultCallback<Integer, Void> callback) {
        shareListener = callback;
    }

    public void setonCloseListener(Callbacks.ActionCallback<Void> callback) {
        closeListener = callback;
    }
}

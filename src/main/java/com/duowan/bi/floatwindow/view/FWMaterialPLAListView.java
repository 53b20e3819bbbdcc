/*
 * Float window list that installs FWPLAFooter in each constructor and can block scrolling for a
 * while. While scrolling is disabled, move events are consumed; the next touch event of any other
 * kind re-enables scrolling, calls the long-press release listener, and is then dispatched
 * normally.
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.duowan.plalistview.XListView;
import com.duowan.plalistview.XListViewFooterBase;
import com.dralavo.commonutil.util.Callbacks;

public class FWMaterialPLAListView extends XListView {

    private XListViewFooterBase footerView;

    private boolean scrollEnabled = true;

    private Callbacks.ActionCallback<Void> longPressListener;


    public FWMaterialPLAListView(Context context) {
        super(context);
        initFooter();
    }

    public FWMaterialPLAListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter();
    }

    public FWMaterialPLAListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter();
    }

    private void initFooter() {
        footerView = new FWPLAFooter(getContext());
        setFooterView(footerView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the move, so the list does not scroll while disabled.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !scrollEnabled) {
            return true;
        }

        if (!this.scrollEnabled) {
            this.scrollEnabled = true;
            if (null != longPressListener) {
                this.longPressListener.invoke();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getCurrScrollY() {
        return computeVerticalScrollOffset();
    }

    /**
     * State 3 makes FWPLAFooter show its end-of-list text, and the footer's click listener is
     * removed.
     */
    public void markNoMoreData() {
        if (null == footerView) {
            return;
        }

        footerView.setOnClickListener(null);
        footerView.setState(3);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.scrollEnabled = enableScroll;
    }

    public void setLongPressReleaseListener(Callbacks.ActionCallback<Void> listener) {
        this.longPressListener = listener;
    }

    /**
     * Clears the inherited pullLoading flag after the base call, whether loading is enabled or
     * disabled.
     */
    @Override
    public void setPullLoadEnable(boolean pullLoadEnable) {
        super.setPullLoadEnable(pullLoadEnable);
        pullLoading = false;
    }
}

package com.duowan.plalistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the footer base of the maker's PLA list library, which can't be had here: a
 * subclass builds the content in createContentView and shows each load state in setState
 * (STATE_NORMAL, STATE_READY, STATE_LOADING, STATE_NO_MORE).
 */
public abstract class XListViewFooterBase extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_NO_MORE = 3;

    protected Context context;

    protected View contentView;

    private int state = STATE_NORMAL;

    public XListViewFooterBase(Context context) {
        super(context);
        init(context);
    }

    public XListViewFooterBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        contentView = createContentView();
    }

    protected abstract View createContentView();

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /** Hides the footer's content while load-more is off. */
    public void hide() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }
}

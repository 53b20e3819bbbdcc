/*
 * Empty-state view for the unread-message list, with an icon above a text line and an optional
 * button. The button's click is passed to a LoadAllMsgListener the caller sets.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;

public class UnreadMsgEmptyView extends LinearLayout implements View.OnClickListener{

    private TextView textView;
    private View loadAllButton;

    public UnreadMsgEmptyView(Context context) {
        this(context, null);
    }

    public UnreadMsgEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this view with attach set to true, so the layout's children become direct
        // children here.
        LayoutInflater.from(context).inflate(R.layout.load_had_read_msg_empty_layout, this, true);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView = findViewById(R.id.load_img_and_text);
        loadAllButton = findViewById(R.id.load_all_msg_tv);
        loadAllButton.setOnClickListener(this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Puts the icon above the text. A resource id of 0 shows no icon.
     */
    public void setEmptyText(String text, int iconResId) {
        textView.setText(text);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
    }

    public void showLoadAllButton() {
        loadAllButton.setVisibility(VISIBLE);
    }

    public void hideLoadAllButton() {
        // Uses INVISIBLE rather than GONE, so the empty layout keeps its height whether or not the
        // button shows.
        loadAllButton.setVisibility(INVISIBLE);
    }

    private LoadAllMsgListener loadAllMsgListener;

    @Override
    public void onClick(View v) {
        // Clicks with no listener set are dropped.
        if (v == loadAllButton) {
            if (null != loadAllMsgListener) {
                loadAllMsgListener.onLoadAllMsg();
            }
        }
    }

    public void setLoadAllMsgListener(LoadAllMsgListener l) {
        this.loadAllMsgListener = l;
    }

    public interface LoadAllMsgListener {
        void onLoadAllMsg();
    }
}

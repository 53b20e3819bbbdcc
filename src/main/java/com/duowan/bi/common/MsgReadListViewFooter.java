/*
 * Footer view for a list that switches between loading, hidden, no-more-content, error and
 * had-read prompts as the list reports its state. Each state method sets visibility, message text
 * and spinner, and replaces the footer's click listener. As a result, only the error and had-read
 * states react to taps. Every other state hides the had-read row.
 */
package com.duowan.bi.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.biger.BiBaseListView;

public class MsgReadListViewFooter extends LinearLayout implements BiBaseListView.FooterStateListener {

    private TextView messageText;
    private View loadingBar;
    private View loadHadReadLayout;
    /**
     * Stored only until showError or showLoadHadRead attaches them. Changing them later does not
     * alter a state already on screen.
     */
    private OnClickListener errorClickListener;
    private OnClickListener loadHadReadClickListener;

    public MsgReadListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public MsgReadListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MsgReadListViewFooter (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.msg_read_footer_view, this);
        messageText = (TextView) view.findViewById(R.id.loading_text);
        loadingBar = view.findViewById(R.id.loading_bar);
        loadHadReadLayout = view.findViewById(R.id.load_had_read_msg_ll);
    }

    @Override
    public void showLoading() {
        if(loadHadReadLayout.getVisibility() == View.VISIBLE){
            loadHadReadLayout.setVisibility(View.GONE);
        }
        // Clearing the listener stops a tap on the loading footer from firing a retry left over
        // from an earlier error state.
        this.setOnClickListener(null);
        setVisibility(View.VISIBLE);
        messageText.setText(R.string.loading);
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if(loadHadReadLayout.getVisibility() == View.VISIBLE){
            loadHadReadLayout.setVisibility(View.GONE);
        }
        this.setOnClickListener(null);
        setVisibility(View.GONE);
        // Text and spinner are reset to the loading look while the footer is hidden, so making it
        // visible directly shows that look.
        messageText.setText(R.string.loading);
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent() {
        if(loadHadReadLayout.getVisibility() == View.VISIBLE){
            loadHadReadLayout.setVisibility(View.GONE);
        }
        this.setOnClickListener(null);
        setVisibility(View.VISIBLE);
        messageText.setText("没有更多了");
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void showError(String msg) {
        if(loadHadReadLayout.getVisibility() == View.VISIBLE){
            loadHadReadLayout.setVisibility(View.GONE);
        }
        // Only the error state is clickable, so the error listener must be set before showError
        // for a tap to retry.
        this.setOnClickListener(errorClickListener);
        setVisibility(View.VISIBLE);
        messageText.setText(msg);
        loadingBar.setVisibility(View.GONE);
    }

    public void showLoadHadRead(){
        // Only the had-read row and the listener change here; the message text and spinner keep
        // whatever the previous state set.
        loadHadReadLayout.setVisibility(View.VISIBLE);
        this.setOnClickListener(loadHadReadClickListener);
        setVisibility(View.VISIBLE);
    }

    public void setErrorClickListener(OnClickListener listener) {
        errorClickListener = listener;
    }

    public void setLoadHadReadClickListener(OnClickListener loadHadReadClickListener) {
        this.loadHadReadClickListener = loadHadReadClickListener;
    }

}

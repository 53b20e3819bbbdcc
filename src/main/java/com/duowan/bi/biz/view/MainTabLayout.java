package com.duowan.bi.biz.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;

import java.util.ArrayList;

/**
 * The main screen's bottom tab bar: one title a tab, the selected one highlighted, and a red dot on
 * the last tab (the user's own page) for unread messages.
 */
public class MainTabLayout extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(int index, boolean reselected, View tab);
    }

    private final ArrayList<TextView> tabs = new ArrayList<>();
    private View redDot;
    private int selected = -1;
    private OnTabClickListener listener;

    public MainTabLayout(Context context) {
        this(context, null);
    }

    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.main_tab_bg);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void addTab(CharSequence title) {
        final int index = tabs.size();
        FrameLayout cell = new FrameLayout(getContext());
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(getResources().getColor(R.color.main_tab_text));
        int padding = getResources().getDimensionPixelSize(R.dimen.main_tab_padding);
        text.setPadding(0, padding, 0, padding);
        cell.addView(text, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean reselected = index == selected;
                setSelected(index);
                if (listener != null) {
                    listener.onTabClick(index, reselected, v);
                }
            }
        });
        tabs.add(text);
        addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public int getTabCount() {
        return tabs.size();
    }

    public CharSequence getTabTitle(int index) {
        return tabs.get(index).getText();
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int index) {
        selected = index;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(getResources().getColor(
                    i == index ? R.color.main_tab_text_selected : R.color.main_tab_text));
        }
    }

    /** Shows or hides the red dot on the last tab. */
    public void setRedDotVisible(boolean visible) {
        if (tabs.isEmpty()) {
            return;
        }
        if (redDot == null) {
            int size = getResources().getDimensionPixelSize(R.dimen.main_tab_red_dot);
            redDot = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(getResources().getColor(R.color.main_tab_red_dot));
            redDot.setBackground(dot);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
            ((FrameLayout) tabs.get(tabs.size() - 1).getParent()).addView(redDot, lp);
        }
        redDot.setVisibility(visible ? VISIBLE : GONE);
    }
}

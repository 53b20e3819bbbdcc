/*
 * Holds one menu entry's title, visibility, highlight flag and click listener; callers outside the
 * class always get highlighted false, since the four-argument constructor is private.
 */
package com.duowan.bi.biz.discovery.bean;

import android.view.View;

public class MenuItem2 {
    /**
     * 标题
     */
    public String title;
    /**
     * 是否可见
     */
    public boolean visible = false;
    /**
     * 是否高亮标题
     */
    public boolean highlighted = false;
    /**
     * 点击事件
     */
    public View.OnClickListener listener;

    public MenuItem2(String title, boolean visible, View.OnClickListener listener) {
        this(title, visible, false, listener);
    }

    private MenuItem2(String title, boolean visible, boolean highlighted, View.OnClickListener listener) {
        this.title = title;
        this.visible = visible;
        this.highlighted = highlighted;
        this.listener = listener;
    }
}

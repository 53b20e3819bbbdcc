/*
 * Placeholder layout for the package list when the network request fails, built entirely from its
 * inflated layout file.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.view.BiContentErrorRefreshView;

public class UserEmoticonPkgListNetErrorLayout extends LinearLayout {

    public UserEmoticonPkgListNetErrorLayout(Context context) {
        this(context, null);
    }

    public UserEmoticonPkgListNetErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the error layout into this view; the refresh view comes from that layout file.
        inflate(context, R.layout.user_emo_pkg_list_net_error_layout, this);
        BiContentErrorRefreshView refreshView = (BiContentErrorRefreshView) findViewById(R.id.refresh_view);
    }
}

/*
 * Prompt shown in the package list to logged-out users, with a login link that opens the login
 * screen.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.utils.NavigationUtils;

public class UserEmoticonPkgListUnloginLayout extends LinearLayout implements View.OnClickListener {

    private Context context;
    private TextView loginView;

    public UserEmoticonPkgListUnloginLayout(Context context) {
        this(context, null);
    }

    public UserEmoticonPkgListUnloginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.user_emo_pkg_list_unlogin_layout, this);
        loginView = (TextView) findViewById(R.id.login_tv);
        loginView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == loginView) {
            // Uses the context stored at construction to open the login screen.
            NavigationUtils.openLogin(context);
        }
    }
}

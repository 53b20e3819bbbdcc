/*
 * Header for the user's emoticon package list with two entries: one opens package creation and one
 * opens the locally made memes. Each click also sends its own analytics event.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.doutu.CreateEmoticonPkgActivity;
import com.duowan.bi.doutu.UserDouTuActivity;
import com.duowan.bi.utils.EventReporter;
import com.umeng.analytics.MobclickAgent;

public class UserEmoticonPkgListHeaderView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private View createPkgView, localPkgView;

    public UserEmoticonPkgListHeaderView(Context context) {
        this(context, null, 0);
    }

    public UserEmoticonPkgListHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserEmoticonPkgListHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Kept so the launch calls below use the context given at construction.
        this.context = context;
        inflate(context, R.layout.user_emoticon_pkg_header_layout, this);
        createPkgView = findViewById(R.id.create_emo_pkg_tv);
        localPkgView = findViewById(R.id.user_local_emo_pkg_tv);
        View markView = findViewById(R.id.edit_statement_tv);
        createPkgView.setOnClickListener(this);
        localPkgView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only these two views have this listener, so any other view passed in is ignored.
        if (v == createPkgView) {
            CreateEmoticonPkgActivity.start(context, 1);
            EventReporter.reportEventContent(getContext(), "CreateEmojiPackageEnryBtnClick", "MyEmojiPkgList");
        } else if (v == localPkgView) {
            UserDouTuActivity.launch(context);
            MobclickAgent.onEvent(getContext(), "EmojiLocalMakeEntryBtnClick");
        }
    }
}

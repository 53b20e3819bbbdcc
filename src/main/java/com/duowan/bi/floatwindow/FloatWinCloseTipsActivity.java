/*
 * Shows a full-screen tips layout that lets the user turn off the floating window, and plays a
 * push-up/push-down animation whenever the screen closes. When the layout reports choice type 0,
 * the floating window is disabled through the manager, its service is stopped, and the close is
 * logged to two analytics channels. Any other choice, or a tap on the main layout area, just
 * dismisses the screen.
 */
package com.duowan.bi.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bytedance.bdtracker.LogReporter;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.floatwindow.view.FloatWindowGuideTipsLayout;
import com.umeng.analytics.MobclickAgent;

public class FloatWinCloseTipsActivity extends BaseActivity implements View.OnClickListener{
    private FloatWindowGuideTipsLayout guideLayout;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FloatWinCloseTipsActivity.class);
        // NEW_TASK lets the screen be started from a non-activity context such as a service, and
        // EXCLUDE_FROM_RECENTS keeps it out of the recent-tasks list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set here rather than at each call site, so every exit path (choice,
        // tap, back) uses the same animation.
        overridePendingTransition(R.anim.activity_enter_anim_push_up, R.anim.activity_exit_anim_push_down);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        guideLayout = new FloatWindowGuideTipsLayout(this);
        setContentView(guideLayout);
        guideLayout.show();

        guideLayout.setOnCloseFWBtnClickListener(new FloatWindowGuideTipsLayout.OnCloseFwListener() {
            @Override
            public void onCloseFwSelected(int type) {
                // Only type 0 turns the floating window off. Every other value still closes the
                // tips screen, leaving the window running.
                if (type == 0) {
                    FloatWindowManager.instance.setEnable(false);
                    FloatWindowService.stop(FloatWinCloseTipsActivity.this);

                    MobclickAgent.onEvent(FloatWinCloseTipsActivity.this, "CloseFWByLongClick");
                    LogReporter.reportEvent("closeFWByLongClick");
                }
                finish();
            }
        });

        // Taps on the layout's main area route to onClick, which simply finishes.
        guideLayout.findViewById(R.id.main_layout).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getPageId() {
        return 1;
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindListeners() {

    }

    @Override
    public boolean initView() {
        return true;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }
}

/*
 * Hosts a single MomentFragment for one moment type under a caller-supplied title. start packs the
 * title and type into the intent. initData reads them back, shows an error toast when the type is
 * missing, and otherwise adds the fragment to the container and sets the title.
 */
package com.duowan.bi.biz.discovery;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.view.ToastHelper;

/**
 * 单个入口直接进入的动态页面列表
 */
public class SingleMomentActivity extends BaseActivity {

    public static void start(Context context, int type, String title) {
        Intent intent = new Intent(context, SingleMomentActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        String title = getIntent().getStringExtra("title");
        // Integer.MIN_VALUE marks a missing type, so a caller cannot pass that value as a real
        // type.
        int type = getIntent().getIntExtra("type", Integer.MIN_VALUE);
        if (type == Integer.MIN_VALUE) {
            ToastHelper.showError("噢~加载不到可用数据~");
            return;
        }
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            MomentFragment momentFragment = MomentFragment.newInstance(type);
            ft.add(R.id.container_layout, momentFragment, "SingleMomentActivity");
            // Allowing state loss lets the add go through even after state has been saved, though
            // the fragment may then not survive a restore.
            ft.commitAllowingStateLoss();
            // Marks the fragment as visible to the user, since no pager sets this hint here.
            momentFragment.setUserVisibleHint(true);
        } catch (Exception e) {
            // A failed transaction is only printed, and the title is still applied below.
            e.printStackTrace();
        }
        setTitleText(title);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.single_moment_activity);
        return true;
    }


    @Override
    public int getPageId() {
        return 2;
    }

    @Override
    protected boolean shouldHandleResult() {
        return true;
    }
}

/*
 * Shows a bundled guide image with a button that opens the post composer. onClick starts
 * PostMomentActivity with entry source 0 only when the post button was tapped, and closes the
 * guide for whichever view was clicked.
 */
package com.duowan.bi.biz.discovery;

import android.content.Intent;
import android.view.View;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class PostTrickGuideActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView guide_iv;
    private View send_post_btn;

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            intent.getIntExtra("moment_list_type", 1);
            intent.getStringExtra("ext_input_et_desc");
            intent.getStringExtra("moment_list_type_name");
        }
    }

    @Override
    public void bindListeners() {
        send_post_btn.setOnClickListener(this);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.post_trick_guide_activity);
        send_post_btn = findViewById(R.id.post_btn_tv);
        guide_iv = (SimpleDraweeView) findViewById(R.id.trick_guide_sdv);
        FrescoUtils.loadResImage(guide_iv, R.drawable.trick_guide_img);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == send_post_btn) {
            PostMomentActivity.start(this, 0);
        }
        // Runs for every click, so the guide is gone from the back stack once the composer opens.
        finish();
    }

    @Override
    public int getPageId() {
        return 0;
    }

}

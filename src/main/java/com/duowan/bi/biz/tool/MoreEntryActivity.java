/*
 * Presents a menu of two tool entries, face mix and name mix, which fade in together. Choosing one
 * opens its activity, reports the choice and closes the menu, while a tap on the surrounding root
 * layout just closes it.
 */
package com.duowan.bi.biz.tool;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.doutu.DoutuFaceMixActivity;
import com.duowan.bi.doutu.DoutuNameMixActivity;
import com.duowan.bi.utils.EventReporter;

public class MoreEntryActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, MoreEntryActivity.class);
        // Opens without the usual transition, so the entries' own fade-in is what the user sees.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.more_entry_activity);
        findViewById(R.id.root_layout).setOnClickListener(this);
        View faceMixView = findViewById(R.id.tool_func_mix_face);
        View nameView = findViewById(R.id.tool_func_mix_name);

        // One animation instance is started on both entries, so they fade in in step.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        faceMixView.setOnClickListener(this);
        faceMixView.startAnimation(anim);
        nameView.setOnClickListener(this);
        nameView.startAnimation(anim);

        return true;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_layout:
                // The root layout covers the area around the entries, so tapping outside them
                // dismisses the menu.
                finish();
                break;
            case R.id.tool_func_mix_face:
                startActivity(new Intent(this, DoutuFaceMixActivity.class));
                EventReporter.reportEventContent(this, "toolMainTopFuncClick", "换脸");
                // Finishing here keeps the menu from reappearing when the user backs out of the
                // tool.
                finish();
                break;
            case R.id.tool_func_mix_name:
                startActivity(new Intent(this, DoutuNameMixActivity.class));
                EventReporter.reportEventContent(this, "toolMainTopFuncClick", "名字恶搞");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public int getPageId() {
        return 0;
    }

}

/*
 * Shows a single list of moments. launch() starts the activity from any Context, and initView()
 * sets the layout and title, then adds a MomentFragment built with the fixed argument 99990000
 * into the given_moment_favor_fl container under the tag "MomentFragment".
 */
package com.duowan.bi.me;

import android.content.Context;
import android.content.Intent;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.MomentFragment;
import com.duowan.bi.common.BiLazyFragment;

/**
 * 我赞过的动态
 */
public class GivenMomentFavorActivity extends BaseActivity {

    private BiLazyFragment momentFragment;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, GivenMomentFavorActivity.class));
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.given_moment_favor_activity);
        setTitle(R.string.given_moment_favor_title);
        momentFragment = MomentFragment.newInstance(99990000);
        // No pager hosts this fragment, so its visible hint is set to true here, before the
        // fragment is added.
        momentFragment.setUserVisibleHint(true);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.given_moment_favor_fl, momentFragment, "MomentFragment")
                .commitAllowingStateLoss();
        return true;
    }

    @Override
    public int getPageId() {
        return 4;
    }

}

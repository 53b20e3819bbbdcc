/*
 * Hosts one message-list fragment, picked by the ext_which_fragment intent extra, and passes
 * successful activity results on to it. initView sets the layout holding the content_fl container,
 * and initData's transaction fills that container.
 */
package com.duowan.bi.me;

import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.BaseFragment;
import com.duowan.bi.R;

public class UserMsgMainActivity extends BaseActivity {
    private BaseFragment currentFragment = null;

    private void shouldReturnToMain() {
        // Values 1 to 5 pick the comment, direct-message, received-like, new-fans and
        // system-message fragments. A missing extra or any other value falls back to the comment
        // fragment.
        int intExtra = getIntent().getIntExtra("ext_which_fragment", 1);
        if (intExtra == 1) {
            this.currentFragment = new UserCommentFragment();
        } else if (intExtra == 2) {
            this.currentFragment = new UserDirectMsgFragment();
        } else if (intExtra == 3) {
            this.currentFragment = new UserReceivedLikeFragment();
        } else if (intExtra == 4) {
            this.currentFragment = new UserNewFansFragment();
        } else if (intExtra != 5) {
            this.currentFragment = new UserCommentFragment();
        } else {
            this.currentFragment = new UserSystemMsgFragment();
        }
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.content_fl, this.currentFragment);
        // commitAllowingStateLoss lets the replacement go through even after instance state has
        // been saved, instead of throwing.
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public void initData() {
        shouldReturnToMain();
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.custom_user_msg_main_activity);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only resultCode -1, RESULT_OK, reaches the fragment; any other result is dropped here.
        if (resultCode == -1) {
            BaseFragment baseFragment = this.currentFragment;
            if (baseFragment != null) {
                baseFragment.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public int getPageId() {
        return 4;
    }
}

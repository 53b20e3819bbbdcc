package com.bi.baseui.basecomponent;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bi.baseui.R;
import com.bi.baseui.utils.CustomToast;
import com.bytedance.bdtracker.ke1;

import tv.athena.util.NetworkUtils;

/**
 * Base fragment of the short-video pages: while it exists it is subscribed to the message bus
 * (its @MessageBinding methods), unless isLinkEnabled() says no.
 */
public class BaseFragment extends Fragment {

    private boolean linked;

    /** Whether the fragment subscribes itself to the message bus. */
    public boolean isLinkEnabled() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLinkEnabled()) {
            linked = ke1.a.a(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (linked) {
            ke1.a.b(this);
            linked = false;
        }
    }

    /** True when the network is up; otherwise tells the user so. */
    public boolean checkNetwork() {
        if (NetworkUtils.INSTANCE.isNetworkAvailable(getContext())) {
            return true;
        }
        CustomToast.showResource(R.string.base_network_unavailable);
        return false;
    }
}

/*
 * Reacts to ARouter navigation results. When a route cannot be found, it asks ARouter for the
 * toast provider registered under the NorToastProvider path and shows the jump error string. A
 * successful arrival is ignored.
 */
package com.bi.basesdk.arouter;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.basesdk.R;
import com.bi.basesdk.arouter.service.NorToastProvider;

/**
 * 路由跳转失败时，通过 NorToastProvider 提示错误
 */
final class NorToastNavCallback extends NavCallback {

    @Override
    public void onLost(Postcard postcard) {
        super.onLost(postcard);
        // The provider is resolved on every lost route rather than cached, so it follows whatever
        // is registered at that moment.
        Object provider = ARouter.getInstance()
            .build(ARouterKeys.Provider.NorToastProvider)
            .navigation();

        // The instanceof test also skips the toast when no provider is registered and navigation
        // returns null.
        if (provider instanceof NorToastProvider) {
            ((NorToastProvider) provider).showToast(R.string.str_jump_error);
        }
    }

    /**
     * Left empty, so a successful jump needs no extra handling here.
     */
    @Override
    public void onArrival(Postcard postcard) {
    }
}

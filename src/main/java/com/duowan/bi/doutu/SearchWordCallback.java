/*
 * Applies a hot search word response to the activity and does nothing once the activity is
 * destroyed. Success replaces the activity's hotKeywords and calls initStatusBar. A network
 * failure hides the hot label and layout only when no keywords are held, and a no-network result
 * from the network shows a toast.
 */
package com.duowan.bi.doutu;

import android.view.View;

import com.duowan.bi.R;
import com.duowan.bi.entity.DouTuHotSearchWordRsp;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.HotSearchWordRequest2;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.wup.DataFrom;

class SearchWordCallback implements ResultCallback {
    EmoticonSearchActivity activity;

    @Override
    public void onResult(NetResult result) {
        if (!activity.isDestroyed()) {
            DouTuHotSearchWordRsp rsp = result.getData(HotSearchWordRequest2.class);
            if (result.code >= 0 && rsp != null) {
                // Clears before adding, so a repeated response replaces the list instead of
                // appending to it.
                activity.hotKeywords.clear();
                activity.hotKeywords.addAll(rsp.data);
                //显示热词
                activity.initStatusBar();
            } else {
                // Failures whose dataFrom is not Net leave the label and layout as they were.
                if (result.dataFrom == DataFrom.Net && (result.code < 0 || rsp == null)) {
                    if (activity.hotKeywords == null || activity.hotKeywords.size() <= 0) {
                        //当数据来自网络且请求失败时，隐藏[热门]文字和布局，以免显示内容为空
                        activity.hotTextView.setVisibility(View.GONE);
                        activity.hotKeywordsLayout.setVisibility(View.GONE);
                    }
                }
            }
            // 无网络时提示
            if (result.dataFrom == DataFrom.Net && result.code == ErrorCode.ERR_NO_NETWORK) {
                ToastHelper.showNetworkError(R.string.net_null);
            }
        }
    }
}

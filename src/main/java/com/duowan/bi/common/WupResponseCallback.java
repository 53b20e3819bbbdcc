/*
 * Adapts a raw WUP result into typed callbacks for a page that may already be gone. The page is
 * held weakly. onResult drops null results and results for a destroyed page, then decodes the code
 * and body with the response class and routes them. Network results first trigger onNetLoaded,
 * then success or error. Cache results that are not a success go to onCacheLoaded.
 */
package com.duowan.bi.common;

import android.util.Log;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.BaseFragment;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.LogUtil;

public abstract class WupResponseCallback<T extends WupRequest<K>, K> implements ResultCallback {
    private WeakReferenceHolder<?> activityRef;
    private Class<T> responseClass;

    public WupResponseCallback(Object target, Class<T> responseClass) {
        this.activityRef = new WeakReferenceHolder<>(target);
        this.responseClass = responseClass;
    }

    public Object getTarget() {
        return activityRef.get();
    }

    /**
     * 判断请求的目标是否已经销毁
     * @return
     */
    protected  boolean isTargetGone() {
        // A collected target is null, fails both instanceof tests and so counts as gone. So does
        // any target that is neither a BaseActivity nor a BaseFragment.
        Object target = getTarget();

        if (target instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) target;
            return activity.isDestroyed() || activity.isFinishing();
        } else if (target instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) target;
            return fragment.getActivity() == null || fragment.getContext() == null;
        } else {
            // 非法 error 不应该使用这类的callback回调
            return true;
        }
    }

    @Override
    public void onResult(WupResponse wupResult) {
        if (null == wupResult) {
            LogUtil.logWarnWithTag("BiWupProtoCallback", "wupResult is null");
            return;
        }

        if (isTargetGone()) {
            // 页面已经销毁
            LogUtil.logWarnWithTag("BiWupProtoCallback", "target is destroy");
            return;
        }

        int code = wupResult.getResultCode(responseClass);
        K rsp = wupResult.getResult(responseClass);

        if (wupResult.getFrom() == DataFrom.Net) {
            onNetLoaded();
        }

        // Success needs a non-negative code and a decoded body, from either source. For example,
        // code 0 with a null body reaches onError when it comes from the network, but
        // onCacheLoaded when it comes from cache.
        if (code >= 0 && rsp != null) {
            onSuccess(rsp, wupResult.getFrom());
        } else if (wupResult.getFrom() == DataFrom.Net) {
            onError(code, rsp);
        } else if (wupResult.getFrom() == DataFrom.Cache) {
            onCacheLoaded();
        } else {
            Log.e("BiWupProtoCallback", "BiWupProtoCallback.onResponse() code=" + code + " rsp=" + rsp);
        }
    }

    /**
     * 成功回调
     * @param data
     */
    public abstract void onSuccess(K data, DataFrom from);

    /**
     * 错误回调，包括网络层的错误和返回code错误
     * @param code
     * @param data
     */
    public abstract void onError(int code, K data);

    /**
     * 请求网络成功回调
     */
    public abstract void onNetLoaded();

    /**
     * 缓存成功回调
     */
    public void onCacheLoaded() {

    }
}

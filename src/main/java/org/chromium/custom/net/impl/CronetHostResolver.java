/*
 * Bridges native host resolution to a Java delegate supplied through setResolverDelegate. The
 * constructor creates the native resolver and keeps its pointer, which every later call back into
 * native passes along. Native calls nativeLookupAsync or nativeLookupCache, and each answers at
 * once with a JSON string of the form {"results":[...]}. The asynchronous path can also report
 * later through a completion callback that carries the native request id.
 */
package org.chromium.custom.net.impl;

import android.util.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.chromium.custom.base.annotations.CalledByNative;
import org.chromium.custom.net.HostResolveCompletionCallback;
import org.chromium.custom.net.ICronetHostResolverDelegate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * java层解析器
 **/
public class CronetHostResolver {

    // 日志TAG
    private final static String TAG = "[cronet]";

    // Native解析器指针
    private long mNativePtr = 0;

    // 接口代理类
    private VersionSafeCallbacks.CronetHostResolverDelegate mResolverDelegate = null;

    /**
     * 解析请求
     */
    public final class ResolveRequest {

        // 获取回调ID
        public long mNativeReqId = 0;

        /**
         * Holds the native request id so the callback can send it back to native with the result
         * or error.
         */
        ResolveRequest(long id) {
            this.mNativeReqId = id;
        }
    }

    /**
     * 构造函数
     */
    public CronetHostResolver() {
        Log.i(TAG, "CronetHostResolver ctor begin");
        // The pointer stays 0 until this returns, and nativeOnLookupError and
        // nativeOnLookupSuccess need it.
        mNativePtr = nativeCreateCronetHostResolver();
        Log.i(TAG, "CronetHostResolver ctor end ...");
    }

    /**
     * 解析IP数组
     * @param ip_address IP 数组
     * @return 解析结果
     */
    public static String IPAddessArrayToString(List<InetAddress> ip_address) {
        // Puts each address's getHostAddress text into "results" in list order, so two addresses
        // give a two-string array. A null list gives {"results":[]}, and null is returned only if
        // building the JSON fails.
        JSONObject rspRoot = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (ip_address != null) {
            for (InetAddress address : ip_address) {
                jsonArray.put(address.getHostAddress());
            }
        }
        try {
            rspRoot.put("results", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        Log.i(TAG, "CronetHostResolver IPAddessArrayToString success");
        return rspRoot.toString();
    }

    // 执行Native异步请求
    @CalledByNative
    private String nativeLookupAsync(String hostName, long reqId, long expireDs) {
        List<InetAddress> result = null;
        final ResolveRequest request = new ResolveRequest(reqId);
        try {
            // The delegate may return addresses now, which become this method's return value. It
            // may also finish later through the callback, which forwards each outcome to native
            // under the same request id.
            result = mResolverDelegate.lookupAsync(hostName, reqId, expireDs, new HostResolveCompletionCallback(request) {

                @Override
                public void onError(int error) {
                    nativeOnLookupError(mNativePtr, request.mNativeReqId, error);
                }

                @Override
                public void onSucces(List<InetAddress> result) {
                    String resultStr = IPAddessArrayToString(result);
                    nativeOnLookupSuccess(mNativePtr, request.mNativeReqId, resultStr);
                }
            });

        } catch (Throwable e) {
            // A missing delegate or any delegate failure is logged and reported to native as a
            // failed lookup (net::ERR_NAME_NOT_RESOLVED), so it does not wait for a callback.
            Log.e(TAG, "CronetHostResolver.nativeLookup exception:" + e.toString());
            nativeOnLookupError(mNativePtr, request.mNativeReqId, -105);
        }
        Log.i(TAG, "CronetHostResolver nativeLookup success");
        // After an exception, result is still null, so native also receives {"results":[]}.
        return IPAddessArrayToString(result);
    }

    // 执行缓存查询
    @CalledByNative
    private String nativeLookupCache(String hostName) {
        List<InetAddress> result = null;
        try {
            // Any failure, including a delegate exception, is logged and treated as no cached
            // addresses, so native gets {"results":[]} and no exception reaches it.
            result = lookupCache(hostName);
        } catch (Throwable e) {
            Log.e(TAG, "CronetHostResolver.nativeLookup exception:" + e.toString());
        }
        Log.i(TAG, "CronetHostResolver nativeLookupCache success");
        return IPAddessArrayToString(result);
    }

    // 获取NativePtr
    public long getNativePtr() {
        return mNativePtr;
    }

    // 执行缓存解析
    public List<InetAddress> lookupCache(String hostName) {
        Log.i(TAG, "CronetHostResolver lookup: " + hostName);
        // Reads the field once so the null check and the call use the same delegate even if
        // setResolverDelegate replaces it in between.
        VersionSafeCallbacks.CronetHostResolverDelegate delegate = mResolverDelegate;
        if (delegate != null) {
            return delegate.lookupCache(hostName);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 设置解析代理
     * @param hostdelegate 代理
     */
    public void setResolverDelegate(ICronetHostResolverDelegate hostdelegate) {
        // Every delegate call goes through the VersionSafeCallbacks wrapper. Null clears the
        // delegate, so later cache lookups return empty lists.
        mResolverDelegate = hostdelegate == null ? null :
                new VersionSafeCallbacks.CronetHostResolverDelegate(hostdelegate);
    }


    // Native接口，创建Native解析器
    private native long nativeCreateCronetHostResolver();

    // Native接口，通知错误回调
    private native void nativeOnLookupError(long mNativePtr, long nativeReqId, int error);

    // Native接口，通知成功回调
    private native void nativeOnLookupSuccess(long mNativePtr, long nativeReqId, String rst);
}

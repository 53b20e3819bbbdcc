package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

/*
 * Stand-in for the WeChat open SDK (package com.tencent.mm.sdk), which can't be had here. It
 * carries the members the app calls; nothing is sent to WeChat, and a pay request is refused.
 */
public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** The requests that WeChat took, in order (what a share handed over). */
    public static final java.util.List<BaseReq> SENT = new java.util.ArrayList<>();

    /**
     * appId and checkSignature are ignored here; the SDK uses both.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalApi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** Answers from the package manager; a request is accepted only when WeChat is installed. */
    private static class LocalApi implements IWXAPI {
        private final Context context;
        private String appId;

        LocalApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // WeChat Pay can't be had here: a pay request is never sent, so no order is ever paid
            boolean taken = req != null && appId != null && isWXAppInstalled() && !(req instanceof PayReq);
            if (taken) {
                SENT.add(req);
            }
            return taken;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Never calls the handler here, where the SDK passes a WeChat result on to onReq or
            // onResp.
            return false;
        }
    }
}

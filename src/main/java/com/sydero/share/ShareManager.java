/*
 * Sends a ShareEntity to WeChat or QQ through their SDKs and reports SUCCESS, FAIL or CANCEL to
 * every registered ShareResultListener. share picks the app. shareToWx or shareToQq builds the
 * request and records the entity as pending for that app. The SDK's later answer reaches
 * handleResponse (WeChat) or qqListener (QQ), which takes the pending entity and calls
 * notifyResult. Each app has one pending slot, so a newer share replaces an unanswered one.
 * Failures found before sending are reported at once.
 */
package com.sydero.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.bdtracker.ActivityFinder;
import com.dralavo.commonutil.system.RuntimeContext;
import com.sydero.share.entity.ShareEntity;
import com.sydero.share.entity.ShareResult;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a {@link ShareEntity} to QQ or WeChat and tells the registered listeners how it ended.
 * WeChat answers through WXEntryActivity (handleResponse), QQ through the activity result
 * (onActivityResult).
 */
public class ShareManager {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String APP_NAME = "Biu神器";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ShareManager instance;

    /**
     * Guarded by its own monitor; the many register/add/remove aliases all end in addListener or
     * removeListener.
     */
    private final List<ShareResultListener> listeners = new ArrayList<>();

    private IWXAPI wxApi;
    private Tencent tencent;

    /** The entity whose result is awaited from WeChat or QQ. */
    private ShareEntity wxPending;
    /**
     * Set just before the QQ SDK call and read-and-cleared by notifyQq, so a QQ callback reports
     * the entity of the latest QQ share.
     */
    private ShareEntity qqPending;

    /**
     * One shared listener is passed both to the share calls and to onActivityResult, so QQ results
     * arriving by either route go through notifyQq.
     */
    private final IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            notifyQq(ShareResult.ResultCode.SUCCESS);
        }

        @Override
        public void onError(UiError error) {
            notifyQq(ShareResult.ResultCode.FAIL);
        }

        @Override
        public void onCancel() {
            notifyQq(ShareResult.ResultCode.CANCEL);
        }
    };

    /**
     * The second null check inside the lock keeps two racing threads from each creating an
     * instance.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * Created lazily under the instance lock. registerApp runs only once, together with creation.
     */
    public synchronized IWXAPI getIWXAPI() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(RuntimeContext.getContext(), WX_APP_ID, true);
            wxApi.registerApp(WX_APP_ID);
        }
        return wxApi;
    }

    /**
     * Lazily created once, under the same instance lock as getIWXAPI.
     */
    public synchronized Tencent getTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance(QQ_APP_ID, RuntimeContext.getContext());
        }
        return tencent;
    }

    public boolean isWeChatInstalled() {
        return getIWXAPI().isWXAppInstalled();
    }

    public boolean isWxInstalled() {
        return isWeChatInstalled();
    }

    public boolean isWeixinInstalled() {
        return isWeChatInstalled();
    }

    /**
     * Detects QQ by package lookup: the lookup throws NameNotFoundException when the package is
     * absent, which maps to false.
     */
    public boolean isQQInstalled() {
        try {
            RuntimeContext.getContext().getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isQqInstalled() {
        return isQQInstalled();
    }

    // ---- listeners ----

    public void addListener(ShareResultListener listener) {
        synchronized (listeners) {
            // Null and duplicate listeners are ignored, so registering the same listener through
            // two aliases still gives one callback.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ShareResultListener listener) {
        synchronized (listeners) {
            // Removing a listener that was never added leaves the list unchanged.
            listeners.remove(listener);
        }
    }

    public void register(ShareResultListener listener) {
        addListener(listener);
    }

    public void unregister(ShareResultListener listener) {
        removeListener(listener);
    }

    public void registerCallback(ShareResultListener listener) {
        addListener(listener);
    }

    public void registerShareCallback(ShareResultListener listener) {
        addListener(listener);
    }

    public void unregisterShareCallback(ShareResultListener listener) {
        removeListener(listener);
    }

    public void addCallback(ShareResultListener listener) {
        addListener(listener);
    }

    public void removeCallback(ShareResultListener listener) {
        removeListener(listener);
    }

    // ---- sharing ----

    /**
     * Shares entity to the app it names. A true from the interceptor stops the share before
     * anything is sent.
     */
    public void share(Context context, ShareEntity entity, ToShareInterceptor interceptor) {
        // The interceptor runs before the null check. share never calls setEntity, so a caller
        // whose interceptor needs the entity must set it first.
        if (interceptor != null && interceptor.intercept()) {
            return;
        }
        if (entity == null) {
            return;
        }
        // An app target other than APP_WX or APP_QQ (the unset value 0, for example) sends nothing
        // and notifies no listener.
        if (entity.getAppTarget() == ShareEntity.APP_WX) {
            shareToWx(entity);
        } else if (entity.getAppTarget() == ShareEntity.APP_QQ) {
            // If no Activity can be found for context, shareToQq reports FAIL.
            shareToQq(ActivityFinder.findActivity(context), entity);
        }
    }

    private void shareToWx(ShareEntity entity) {
        WXMediaMessage message = new WXMediaMessage();
        int type = entity.getShareObjectType();
        // Only web pages need no file. Every other type needs one, and any type besides
        // ObjectType_Emoji (Pic, or an unset 0) is sent as an image path.
        if (type == ShareEntity.ObjectType_WEB) {
            message.mediaObject = new WXWebpageObject(entity.getUrl());
            message.title = entity.getTitle();
            message.description = entity.getDescription();
        } else if (entity.getFile() == null) {
            notifyResult(entity, ShareResult.ResultCode.FAIL);
            return;
        } else if (type == ShareEntity.ObjectType_Emoji) {
            message.mediaObject = new WXEmojiObject(entity.getFile().getAbsolutePath());
        } else {
            WXImageObject image = new WXImageObject();
            image.imagePath = entity.getFile().getAbsolutePath();
            message.mediaObject = image;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Prefixing the send time gives each request its own transaction string.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        // Only WX_QUAN maps to the timeline. WX_CHAT and any other value go to a chat session.
        req.scene = entity.getWxTarget() == ShareEntity.WX_QUAN
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Set before sendReq so a response arriving during or after the send finds it. A false
        // return clears it and fails at once, since no response will come.
        wxPending = entity;
        if (!getIWXAPI().sendReq(req)) {
            wxPending = null;
            notifyResult(entity, ShareResult.ResultCode.FAIL);
        }
    }

    private void shareToQq(Activity activity, ShareEntity entity) {
        if (activity == null) {
            notifyResult(entity, ShareResult.ResultCode.FAIL);
            return;
        }
        // Anything other than QQ_ZONE, including an unset 0, shares to a QQ chat.
        boolean toZone = entity.getQqTarget() == ShareEntity.QQ_ZONE;
        Bundle params = new Bundle();
        params.putString("appName", APP_NAME);
        if (entity.getShareObjectType() == ShareEntity.ObjectType_WEB) {
            params.putInt("req_type", 1);
            params.putString("title", entity.getTitle());
            params.putString("summary", entity.getDescription());
            params.putString("targetUrl", entity.getUrl());
            // A local file takes priority over the remote imageUrl.
            String image = entity.getFile() != null ? entity.getFile().getAbsolutePath() : entity.getImageUrl();
            // The QZone call is given imageUrl as a list, possibly empty. The chat call gets a
            // single string, added only when non-empty.
            if (toZone) {
                ArrayList<String> images = new ArrayList<>();
                if (!TextUtils.isEmpty(image)) {
                    images.add(image);
                }
                params.putStringArrayList("imageUrl", images);
            } else if (!TextUtils.isEmpty(image)) {
                params.putString("imageUrl", image);
            }
            // Marked pending before the SDK call so the listener can match the result to this
            // entity.
            qqPending = entity;
            if (toZone) {
                getTencent().shareToQzone(activity, params, qqListener);
            } else {
                getTencent().shareToQQ(activity, params, qqListener);
            }
        } else {
            if (entity.getFile() == null) {
                notifyResult(entity, ShareResult.ResultCode.FAIL);
                return;
            }
            // Pictures go through shareToQQ; cflag 1 opens QZone instead of a chat.
            params.putInt("req_type", 5);
            // Only a local file path is sent here; a remote imageUrl is not used for pictures.
            params.putString("imageLocalUrl", entity.getFile().getAbsolutePath());
            if (toZone) {
                params.putInt("cflag", 1);
            }
            qqPending = entity;
            getTencent().shareToQQ(activity, params, qqListener);
        }
    }

    /** Hands a QQ activity result to the QQ SDK, which reports it to the QQ listener. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the hosting Activity's onActivityResult; without it the QQ listener
        // never fires after returning from QQ.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    /** A request started from WeChat carries no share result; nothing waits for it here. */
    public void handleRequest(BaseReq req) {
    }

    /** WeChat's answer to the last share sent to it. */
    public void handleResponse(BaseResp resp) {
        // Read-and-clear: a second response with no share in between reports a null entity.
        ShareEntity entity = wxPending;
        wxPending = null;
        ShareResult.ResultCode code;
        // Only ERR_OK counts as success and only ERR_USER_CANCEL as cancel; every other error code
        // becomes FAIL.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            code = ShareResult.ResultCode.SUCCESS;
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            code = ShareResult.ResultCode.CANCEL;
        } else {
            code = ShareResult.ResultCode.FAIL;
        }
        notifyResult(entity, code);
    }

    private void notifyQq(ShareResult.ResultCode code) {
        ShareEntity entity = qqPending;
        qqPending = null;
        notifyResult(entity, code);
    }

    /**
     * Listeners receive the entity as given, which may be null after a duplicate or unmatched
     * response.
     */
    private void notifyResult(ShareEntity entity, ShareResult.ResultCode code) {
        ShareResult result = new ShareResult();
        result.setResult(code);
        List<ShareResultListener> copy;
        synchronized (listeners) {
            // Copying under the lock and iterating the copy outside it lets a listener add or
            // remove listeners from onResult without a ConcurrentModificationException.
            copy = new ArrayList<>(listeners);
        }
        for (ShareResultListener listener : copy) {
            listener.onResult(entity, result);
        }
    }
}
